/*
 * Checks the hall tab, the collection screen and personal settings under Robolectric against a
 * fresh StandInServer, with no user until logIn. The hall test first registers an installed
 * package with a launcher activity in Robolectric's package manager, so the tab can find it and
 * start it. The collection test first collects game 102 by running ScoreTask directly, with into
 * capturing its success response, and only then opens the collection screen. Results that arrive
 * later are polled with await.
 */
package com.jalvaza.lewan.lib.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.logIn;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.mine.ui.Game_HallFragment;
import com.jalvaza.lewan.lib.mine.ui.MyCollectionActivity;
import com.jalvaza.lewan.lib.mine.ui.PersonalSettingActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.StandInServer;
import unnamed.AccountManager;
import unnamed.LoadCallback;
import unnamed.ScoreTask;

/** The hall tab's games, my collection and personal settings of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MineTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AccountManager.getInstance().setCurrentUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns a LoadCallback that stores only the success response in answer[0], so a test can
     * poll the array until it is non-null; failures and exceptions are ignored and leave the slot
     * null. getHandler returns null.
     */
    private static LoadCallback into(final Object[] answer) {
        return new LoadCallback() {
            public void onPreLoad(int id) {
            }

            public void onSuccessLoad(int id, Object resp) {
                answer[0] = resp;
            }

            public void onFailLoad(int id, int code, String msg) {
            }

            public void onExceptionLoad(int id, Exception ex) {
            }

            public android.os.Handler getHandler() {
                return null;
            }
        };
    }

    @Test
    public void hallTabListsTheInstalledGamesTheServerKnowsAndOpensThem() throws Exception {
        // The package is given a label and, below, a MAIN/LAUNCHER activity, so it is an
        // installed, launchable game.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.racing";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "极速赛车";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        ComponentName main = new ComponentName(game.packageName, game.packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);

        Game_HallFragment hall = new Game_HallFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hall).commitNow();
        ListView list = (ListView) hall.getView().findViewById(R.id.lv_my_games);
        // The hall must show exactly this one game, labelled "极速赛车".
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("极速赛车", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(null, 0, 0);
        // Clicking the row starts the package's launcher component, com.example.racing.Main.
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void myCollectionListsCollectedGamesAndUncollects() throws Exception {
        logIn();
        Object[] collected = new Object[1];
        ScoreTask collect = new ScoreTask();
        collect.setListener(into(collected));
        // Collects game "102" before the screen opens; waiting on collected[0] makes sure the
        // server has answered before the collection list is fetched.
        collect.execute("102", 0);
        await(() -> collected[0] != null);

        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = (ListView) collection.findViewById(R.id.lv_collection);
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(collection).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The long-click listener is called directly with a null view; confirming its dialog
        // removes the entry and the list falls to 0 rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        confirm.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view containing "确定"; the test clicks the last match.
        found.get(found.size() - 1).performClick();
        await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void personalSettingsEditTheNicknameAndLogOut() throws Exception {
        logIn();
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        // The user from logIn is shown with the nickname "玩家一号".
        assertEquals("玩家一号", ((TextView) settings.findViewById(R.id.tv_nickname)).getText().toString());
        ((EditText) settings.findViewById(R.id.et_nickname)).setText("新名字");
        settings.findViewById(R.id.btn_save_nickname).performClick();
        TextView name = (TextView) settings.findViewById(R.id.tv_nickname);
        // Saving updates the shown name after the request completes, hence the wait for "新名字".
        await(() -> name.getText().toString().equals("新名字"));

        settings.findViewById(R.id.btn_logout).performClick();
        // No await here: logging out must clear the current user by the time the click returns.
        assertNull(AccountManager.getInstance().getCurrentUser());
    }
}
