/*
 * Drives the account flows end to end against StandInServer under Robolectric. The flows are login
 * with its agreement and password checks, the saved-account dropdown and deletion, registration
 * with the proposed name, password reset and phone binding by SMS code, and logout. Each test
 * starts with no current user and a plain FragmentActivity host. Results are read from
 * AccountManager's current user, toasts, UserInfoDB, PrefsUtils, the server's request count and
 * the recorded login and logout broadcasts. Server replies arrive asynchronously, so tests wait
 * with await rather than a single looper run.
 */
package com.jalvaza.lewan.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.ui.LewanAccountRegisterDialog;
import com.jalvaza.lewan.lib.db.dbase.db.UserInfoDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import unnamed.AccountManager;
import unnamed.BindPhoneDialog;
import unnamed.ForgetPasswordDialog;
import unnamed.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StandInServer server;
    private FragmentActivity activity;
    /**
     * Action names of the login-success and logout broadcasts seen since setUp, in arrival order.
     */
    private final List<String> broadcasts = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; loginChecksAgreementAndPassword expects its request count to
        // start at 0.
        server = StandInServer.start();
        // Clears any user left in the AccountManager singleton by an earlier test.
        AccountManager.getInstance().setCurrentUser(null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IntentFilter filter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
        filter.addAction("com.jalvaza.lewan.account.logout");
        activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Runs up to 1000 rounds of running the looper and sleeping 10 ms, about 10 s in all; the
        // condition is checked before each round, so one that already holds costs no wait.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last looper run and check after the loop, so work posted during the final sleep
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.call()) {
            // Frame 0 is getStackTrace, 1 is await and 2 is its caller, so the message names the
            // test line that waited.
            throw new AssertionError("awaited at " + Thread.currentThread().getStackTrace()[2] + ", did not hold in time");
        }
    }

    private Dialog openLogin() {
        AccountManager.getInstance().showLoginDialog(activity);
        // Reads the dialog that showLoginDialog just showed.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private Dialog login(String name, String password) throws Exception {
        final Dialog dialog = openLogin();
        type(dialog, R.id.et_account, name);
        type(dialog, R.id.et_password, password);
        ((CheckBox) dialog.findViewById(R.id.box_register_agreement)).setChecked(true);
        // Counted before the click, so the wait below needs at least one new request.
        final int before = server.requests;
        dialog.findViewById(R.id.tv_login).performClick();
        // Done when the server got the request and either the dialog closed, as on success, or a
        // toast text exists, as on refusal.
        await(() -> server.requests > before && (!dialog.isShowing() || ShadowToast.getTextOfLatestToast() != null));
        return dialog;
    }

    @Test
    public void logInSetsTheUserAndTellsTheScreens() throws Exception {
        Dialog dialog = login("player1", "secret1");
        UserInfo user = AccountManager.getInstance().getCurrentUser();
        // The server's short uid for this account.
        assertEquals("lw1001", user.getShort_uid());
        assertNotNull(user.getToken());
        assertFalse(dialog.isShowing());
        assertTrue(broadcasts.contains("com.jalvaza.lewan.account.loginsuccess"));
        // The logged-in name is saved to the account database as its first entry.
        assertEquals("player1", UserInfoDB.getInstance().getUserInfos().get(0).getLastAccountName());
        // The short uid, not the typed name, is stored under tag_account_name.
        assertEquals("lw1001", PrefsUtils.get(activity, "tag_account_name", "tag_account_name", ""));
        // The dialog opens with the last account filled in.
        assertEquals("player1", ((EditText) openLogin().findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void loginChecksAgreementAndPassword() throws Exception {
        Dialog dialog = openLogin();
        type(dialog, R.id.et_account, "player1");
        type(dialog, R.id.et_password, "secret1");
        // The agreement box is left unticked, so the click stops at the toast.
        dialog.findViewById(R.id.tv_login).performClick();
        assertEquals("登录前请认真阅读相关协议内容并确认...", ShadowToast.getTextOfLatestToast());
        // No request reaches the server before the agreement is ticked.
        assertEquals(0, server.requests);

        login("player1", "wrong");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves no current user.
        assertNull(AccountManager.getInstance().getCurrentUser());
    }

    @Test
    public void savedAccountsFillAndDelete() throws Exception {
        UserInfo other = new UserInfo();
        other.setLastAccountName("other");
        other.setPassword("pw-other");
        UserInfoDB.getInstance().saveUserInfo(other);
        UserInfo mine = new UserInfo();
        mine.setLastAccountName("player1");
        mine.setPassword("secret1");
        // Saved second; the dropdown below lists "other" at position 0.
        UserInfoDB.getInstance().saveUserInfo(mine);

        Dialog dialog = openLogin();
        dialog.findViewById(R.id.iv_select_account).performClick();
        ListView list = accountList(dialog);
        // Builds row 0's view and clicks it as the list would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("other", ((EditText) dialog.findViewById(R.id.et_account)).getText().toString());
        assertEquals("pw-other", ((EditText) dialog.findViewById(R.id.et_password)).getText().toString());

        // Delete the account shown in the fields: confirm, and the fields clear.
        dialog.findViewById(R.id.iv_select_account).performClick();
        list = accountList(dialog);
        // Taps the delete area of row 0, the account whose name and password now fill the fields.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms with the button whose text is the platform's OK string.
        clickButton(confirm, activity.getString(android.R.string.ok));
        // Runs the work the confirm click posted before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UserInfoDB.getInstance().getUserInfos().size());
        // Deleting the account shown in the fields clears the account field.
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_account)).getText().toString());
    }

    private static ListView accountList(Dialog loginDialog) throws Exception {
        // The dropdown is the login dialog's private accountPopup, and its content view is taken
        // as the account ListView.
        java.lang.reflect.Field field = loginDialog.getClass().getDeclaredField("accountPopup");
        field.setAccessible(true);
        return (ListView) ((PopupWindow) field.get(loginDialog)).getContentView();
    }

    private static void clickButton(Dialog dialog, String text) {
        List<TextView> found = new ArrayList<TextView>();
        collect(dialog.getWindow().getDecorView(), text, found);
        // Clicks the first match in depth-first order; with no TextView of that text, get(0)
        // throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    private static void collect(android.view.View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    @Test
    public void registerWithTheProposedName() throws Exception {
        Dialog dialog = openLogin();
        dialog.findViewById(R.id.tv_register).performClick();
        // Waits until the click has started another activity, which may take looper work or a
        // server reply.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The register form is an activity, started by class name.
        assertEquals(LewanAccountRegisterDialog.class.getName(), started.getComponent().getClassName());
        // The proposed account name comes in extra_object and starts with "lw".
        String proposed = started.getStringExtra("extra_object");
        assertTrue(proposed.startsWith("lw"));

        LewanAccountRegisterDialog register = Robolectric.buildActivity(LewanAccountRegisterDialog.class, started).setup().get();
        ((EditText) register.findViewById(R.id.et_register_password)).setText("12345");
        register.findViewById(R.id.tv_register_commit).performClick();
        // A five-character password draws the password length tip.
        assertEquals(activity.getString(R.string.input_password_length_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.et_register_password)).setText("newpass1");
        register.findViewById(R.id.tv_register_commit).performClick();
        await(() -> AccountManager.getInstance().getCurrentUser() != null);
        // The registered user's username is the proposed name, and the form then finishes.
        assertEquals(proposed, AccountManager.getInstance().getCurrentUser().getUsername());
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgotPasswordChecksThenResets() throws Exception {
        ForgetPasswordDialog dialog = new ForgetPasswordDialog(activity);
        dialog.show();
        // The reset checks run in order (phone empty, phone format, password length, SMS code),
        // and each refusal stops at its own toast.
        dialog.findViewById(R.id.tv_reset_password).performClick();
        assertEquals(activity.getString(R.string.input_phone_empty_tip), ShadowToast.getTextOfLatestToast());
        // Fails the phone format check.
        type(dialog, R.id.et_phone, "12345");
        dialog.findViewById(R.id.tv_reset_password).performClick();
        assertEquals(activity.getString(R.string.input_phone_right_tip), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.et_phone, "13800000001");
        type(dialog, R.id.et_new_password, "abc");
        dialog.findViewById(R.id.tv_reset_password).performClick();
        assertEquals(activity.getString(R.string.input_password_length_tip), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.et_new_password, "brandnew");
        dialog.findViewById(R.id.tv_reset_password).performClick();
        assertEquals(activity.getString(R.string.input_sms_code_empty_tip), ShadowToast.getTextOfLatestToast());
        // None of the four refusals sent a request.
        assertEquals(0, server.requests);

        dialog.findViewById(R.id.tv_get_sms_code).performClick();
        // Waits until the SMS-sent toast shows.
        await(() -> activity.getString(R.string.register_sended_sms_code).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.register_sended_sms_code), ShadowToast.getTextOfLatestToast());
        // The code the server holds.
        type(dialog, R.id.et_sms_code, server.smsCode);
        dialog.findViewById(R.id.tv_reset_password).performClick();
        // A valid reset logs the user in.
        await(() -> AccountManager.getInstance().getCurrentUser() != null);
        assertEquals("lw1001", AccountManager.getInstance().getCurrentUser().getShort_uid());

        // The reset account is the phone number, and it logs in with the new password.
        AccountManager.getInstance().logout(activity);
        // The phone number now works as the account name, with the new password.
        login("13800000001", "brandnew");
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("lw1001", AccountManager.getInstance().getCurrentUser().getShort_uid());
    }

    @Test
    public void bindPhoneChecksThenBinds() throws Exception {
        BindPhoneDialog dialog = new BindPhoneDialog(activity);
        dialog.show();
        type(dialog, R.id.et_phone, "13800000001");
        // This dialog's commit button has the same id, tv_reset_password, as the reset dialog's.
        dialog.findViewById(R.id.tv_reset_password).performClick();
        // With a phone number but no code, the first refusal is the SMS code tip.
        assertEquals(activity.getString(R.string.input_sms_code_empty_tip), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.et_sms_code, server.smsCode);
        dialog.findViewById(R.id.tv_reset_password).performClick();
        await(() -> AccountManager.getInstance().getCurrentUser() != null);
        assertEquals("lw1001", AccountManager.getInstance().getCurrentUser().getShort_uid());
    }

    @Test
    public void logoutIsNotRestored() throws Exception {
        login("player1", "secret1");
        AccountManager.getInstance().logout(activity);
        // Runs the work logout posted, including the logout broadcast, before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AccountManager.getInstance().getCurrentUser());
        assertTrue(broadcasts.contains("com.jalvaza.lewan.account.logout"));
        // The restore on start keeps the user logged out when the saved name is "logout".
        assertEquals("logout", PrefsUtils.get(activity, "tag_account_name", "tag_account_name", ""));
    }
}
