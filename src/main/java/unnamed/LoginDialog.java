/*
 * Login dialog that prefills the last stored account, lets the user pick another stored account
 * from a popup, and sends name and password to a login task once the agreement box is ticked. On
 * success it saves the account through AccountManager, with or without the password depending on
 * the remember box. It then broadcasts loginsuccess, stores the short uid in preferences and
 * closes. The register button fetches a username and opens the registration screen with it. A
 * receiver registered while the dialog is open clears the fields when the shown account is deleted
 * elsewhere.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.ui.LewanAccountRegisterDialog;
import com.jalvaza.lewan.lib.account.ui.RegistAgreementActivity;
import com.jalvaza.lewan.lib.common.http.response.GetRandomUserNameResponse;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.view.CustomPopupWindow;

import java.util.List;

public class LoginDialog extends BaseDialog implements LoadCallback, View.OnClickListener {
    private FragmentActivity activity;
    private EditText accountEdit;
    private EditText passwordEdit;
    private CheckBox rememberPasswordBox;
    private TextView loginButton;
    private TextView registerButton;
    private RegisterPairTask loginRequest;
    private RegisterNoArgTask registerRequest;
    private CustomPopupWindow accountPopup;
    private RelativeLayout accountLayout;
    private TextView forgetPasswordView;
    /**
     * Password typed at the last login tap, held until the reply arrives so it is saved only when
     * remember is checked.
     */
    private String pendingPassword;
    private CheckBox agreementBox;
    private AccountRemovedReceiver receiver;

    public LoginDialog(FragmentActivity a) {
        super(a);
        this.activity = a;
        // Registered in the constructor and unregistered in the dismiss listener set in initView,
        // so it is removed when the dialog is dismissed or cancelled.
        receiver = new AccountRemovedReceiver();
        this.activity.registerReceiver(receiver, new IntentFilter("com.jalvaza.sdk.action.deleteAccount"));
        initView();
    }


    private void initView() {

        View view = LayoutInflater.from(activity).inflate(R.layout.lewan_login_dialog_layout, null);
        accountEdit = (EditText) view.findViewById(R.id.et_account);
        passwordEdit = (EditText) view.findViewById(R.id.et_password);
        rememberPasswordBox = (CheckBox) view.findViewById(R.id.cb_select_password);
        loginButton = (TextView) view.findViewById(R.id.tv_login);
        registerButton = (TextView) view.findViewById(R.id.tv_register);
        accountLayout = (RelativeLayout) view.findViewById(R.id.rl_account);
        registerButton.setOnClickListener(this);
        view.findViewById(R.id.tv_forget_password).setOnClickListener(this);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        view.findViewById(R.id.iv_select_account).setOnClickListener(this);
        setContentLayout(view);
        agreementBox = (CheckBox) view.findViewById(R.id.box_register_agreement);
        TextView tv = (TextView) view.findViewById(R.id.tv_register_agreement);
        // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        String userAgreement = activity.getString(R.string.user_agreement_login);
        // The agreement text gets two coloured, non-underlined clickable spans: the index pair 8,
        // 14 opens the agreement activity with title extra 2, and 15 to the string's end opens it
        // with title extra 1. Both offsets require the string resource to be at least that long.
        SpannableStringBuilder builder = SpannableHelper.buildSpannable(userAgreement, null,
                8, 14, 0, activity.getResources().getColor(R.color.color_249dec), 0, 0, false, false, new
                ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(activity, RegistAgreementActivity.class);
                        intent.putExtra("RegistAgreementActivityTitle", 2);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.bgColor = activity.getResources().getColor(R.color.color_ffffff);
                        ds.setUnderlineText(false);
                    }
                });
        // Passing the first builder adds the second span to the same text instead of building a
        // new one.
        SpannableHelper.buildSpannable(userAgreement, builder, 15, userAgreement.length(), 0, activity
                .getResources().getColor(R.color.color_249dec), 0, 0, false, false, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, RegistAgreementActivity.class);
                intent.putExtra("RegistAgreementActivityTitle", 1);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.bgColor = activity.getResources().getColor(R.color.color_ffffff);
                ds.setUnderlineText(false);
            }
        });
        tv.setText(builder);
        loginRequest = new RegisterPairTask();
        loginRequest.setListener(this);
        registerRequest = new RegisterNoArgTask();
        registerRequest.setListener(this);
        // Prefills the fields from the last stored account; its stored password is empty if
        // remember was off at its last login here.
        UserInfo userInfo = AccountManager.getInstance().getLastUser();
        if (userInfo != null) {
            String username = userInfo.getLastAccountName();
            String password = userInfo.getPassword();
            accountEdit.setText(username);
            passwordEdit.setText(password);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check and reset keep a second dismiss from unregistering the receiver
                // twice, which would throw.
                if (receiver != null) {
                    activity.unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_register) {
            registerRequest.execute();
        } else if (id == R.id.tv_forget_password) {
            ForgetPasswordDialog dialog = new ForgetPasswordDialog(activity);
            dialog.show();
            // cancel() also runs the dismiss listener, so the receiver is unregistered as this
            // dialog hands over to the reset dialog.
            cancel();
        } else if (id == R.id.tv_login) {
            // Login is sent only with the agreement box ticked; otherwise a toast asks the user to
            // read the agreements.
            if (agreementBox.isChecked()) {
                String username = accountEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                pendingPassword = password;
                loginRequest.execute(username, password);
            } else {
                ToastUtils.show(activity, "登录前请认真阅读相关协议内容并确认...");
            }
        } else if (id == R.id.iv_select_account) {
            // The keyboard is hidden before the popup is shown; peekDecorView returns null when
            // the window has no decor view yet, and then this step is skipped.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The list is final so the selection callback indexes into the same list the popup was
            // built from.
            final List<UserInfo> accounts = AccountManager.getInstance().getAllUsers();
            accountPopup = AccountPopupHelper.create(activity, accounts, new AccountPopupHelper.ItemSelectListener() {
                @Override
                public void onItemSelect(int position) {
                    accountPopup.dismiss();
                    UserInfo user = accounts.get(position);
                    String username = user.getLastAccountName();
                    String password = user.getPassword();
                    accountEdit.setText(username);
                    passwordEdit.setText(password);
                }
            }, accountLayout);
            accountPopup.showView(accountLayout);
        }
    }

    @Override
    public void onPreLoad(int requestId) {
        showLoading(requestId);
    }

    @Override
    public void onSuccessLoad(int requestId, Object result) {

        hideLoading();
        // A null result ends here after the loading view is hidden, with no toast.
        if (result == null) {
            return;
        }

        if (requestId == loginRequest.getId()) {
            RegisterResponse response = (RegisterResponse) result;
            UserInfo userInfo = response.getData();

            // The account name saved is the one in the field when the reply arrives.
            String username = accountEdit.getText().toString();
            userInfo.setLastAccountName(username);
            if (rememberPasswordBox.isChecked()) {
                userInfo.setPassword(pendingPassword);
            } else {
                // Without remember, an empty password is stored, so prefill and the account popup
                // give an empty password for this account.
                userInfo.setPassword("");
            }
            AccountManager.getInstance().setCurrentUser(userInfo);
            AccountManager.getInstance().recordLogin(userInfo);
            activity.sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
            // The short uid is written under the same preference key that logout overwrites with
            // "logout".
            PrefsUtils.put(activity, "tag_account_name", "tag_account_name", userInfo
                    .getShort_uid());
            ToastUtils.show(activity, R.string.login_success);
            dismiss();
        } else if (requestId == registerRequest.getId()) {
            // The register request returns a generated username, which is passed to the
            // registration screen as extra_object.
            String username = ((GetRandomUserNameResponse) result).getData().getUsername();
            Intent intent = new Intent(activity, LewanAccountRegisterDialog.class);
            intent.putExtra("extra_object", username);
            activity.startActivity(intent);
            dismiss();
        }
    }

    @Override
    public void onFailLoad(int requestId, int error, String reason) {
        hideLoading();
        Log.e("LewanAccount", reason + error);
        ToastUtils.show(activity, reason);
    }

    @Override
    public void onExceptionLoad(int requestId, Exception ex) {
        hideLoading();
        Log.e("LewanAccount", "" + requestId);
        ex.printStackTrace();
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    class AccountRemovedReceiver extends BroadcastReceiver {
        private AccountRemovedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the fields only when the deleted name equals the account name currently
            // typed, so deleting another stored account leaves the form alone.
            if (intent.getAction().equals("com.jalvaza.sdk.action.deleteAccount")) {
                String name = intent.getStringExtra("delete_account_name_params");
                if (name.equals(accountEdit.getText().toString())) {
                    accountEdit.setText("");
                    passwordEdit.setText("");
                }
            }
        }

    }

}
