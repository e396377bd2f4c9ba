/*
 * Runs VivoGame_MainActivity under Robolectric against a StandInServer started and stopped around
 * each test. It checks tab switching, including after a new Intent, the drawer's rows and
 * switches, the update check, the one-time notice, back-to-exit, a restricted channel's
 * information page, cache clearing, the login row and the hall's installed-games list. shown()
 * finds the fragment visible in the tab container. The main looper is idled after clicks so
 * fragment transactions and posted work finish before assertions. Tests set latestVersionCode or
 * liveUiShow on the server and read its paths list to see which requests were sent.
 */
package com.meldario.tx.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvaza.lewan.R;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.gift.ui.GiftHallFragment;
import com.jalvaza.lewan.lib.mine.ui.Game_HallFragment;
import com.jalvaza.lewan.lib.mine.ui.MyCollectionActivity;
import com.jalvaza.lewan.lib.setting.AboutActivity;
import com.jalvaza.lewan.lib.setting.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.AppSettings;
import unnamed.GameFindFragment;
import unnamed.PrefsUtils;

/** The game centre's main screen as the splash opens it on this channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MainScreenTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so request paths and settings never carry
     * between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The fragment the tab area shows now. */
    private static Fragment shown(VivoGame_MainActivity main) {
        // Returns the first fragment in the tab container that is added and not hidden, or null.
        // Hidden fragments in the same container are skipped, so only the one on screen counts.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getId() == R.id.game_replace_root) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheirPagesAndKeepWorkingAfterANewIntent() throws Exception {
        ActivityController<VivoGame_MainActivity> controller = Robolectric.buildActivity(VivoGame_MainActivity.class).setup();
        VivoGame_MainActivity main = controller.get();
        // Idling runs pending fragment transactions, so shown() sees the first tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof GameFindFragment);

        main.findViewById(R.id.game_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment gift = shown(main);
        assertTrue(gift instanceof GiftHallFragment);
        // The current tab again changes nothing.
        main.findViewById(R.id.game_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Same instance: tapping the current tab neither recreates nor replaces its fragment.
        assertTrue(shown(main) == gift);

        // Brought back by its launcher: a new Intent, then the screen resumes.
        controller.pause().newIntent(new Intent(main, VivoGame_MainActivity.class)).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof GameFindFragment);
        // Only the tab shown is lit.
        assertEquals(main.getResources().getColor(R.color.game_tab_index_select), ((TextView) main.findViewById(R.id.game_find_text)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.game_tab_index_normal), ((TextView) main.findViewById(R.id.game_gift_text)).getCurrentTextColor());
        main.findViewById(R.id.game_hall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof Game_HallFragment);
    }

    @Test
    public void drawerRowsOpenTheirScreensAndSwitchesAreRemembered() throws Exception {
        VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        // The menu key opens the side drawer, which holds every row used below.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(DragLayout.Status.Open, ((DragLayout) main.findViewById(R.id.dl)).getStatus());

        main.findViewById(R.id.rl_feedback_sideslip).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_about_sideslip).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_collection_sideslip).performClick();
        assertEquals(MyCollectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Without root, silent install is refused and switched back off.
        ToggleButton silent = (ToggleButton) main.findViewById(R.id.tb_silent_install_sideslip);
        // Without root, the switch is turned back off at once and a toast explains why.
        silent.performClick();
        assertFalse(silent.isChecked());
        assertEquals("手机没有root权限，无法静默安装", ShadowToast.getTextOfLatestToast());
        ToggleButton autoDelete = (ToggleButton) main.findViewById(R.id.tb_auto_delete_sideslip);
        boolean was = autoDelete.isChecked();
        autoDelete.performClick();
        // Reading with the old value as the default means only an actual write can yield the
        // opposite value.
        assertEquals(!was, PrefsUtils.get(main, "auto_delete_apk", "auto_delete", was));
    }

    @Test
    public void checkForUpdateOffersANewerVersionOrSaysItIsTheNewest() throws Exception {
        VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        // Equal version codes make the manual check report that this is already the newest
        // version.
        server.latestVersionCode = AppSettings.VERSION_CODE;
        main.findViewById(R.id.rl_vesion_update_sideslip).performClick();
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // One version higher makes the same row show a ConfirmDialog instead.
        server.latestVersionCode = AppSettings.VERSION_CODE + 1;
        main.findViewById(R.id.rl_vesion_update_sideslip).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof unnamed.ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof unnamed.ConfirmDialog);
    }

    @Test
    public void theNoticeShowsOnceAndBackClosesOnTheSecondPress() throws Exception {
        VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        // The notice fragment appears on the first start.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("notice") != null);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("notice"));
        VivoGame_MainActivity again = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        int before = server.paths.size();
        // A second notice-list request means the second instance has made its own check.
        await(() -> java.util.Collections.frequency(server.paths, "/v1/notice/list") == 2);
        // The sleep and idle let the response's handling reach and run on the main looper before
        // the test asserts that no notice was added this time.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("notice"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit hint and leaves the activity running. The
        // second press finishes it.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aRestrictedChannelShowsInformationAndTheLiveCheckSwitchesTheCentreOnForTheNextStart() throws Exception {
        // The channel is static, so it is restored in finally even when an assertion fails.
        String channel = AppSettings.CHANNEL_ID;
        AppSettings.CHANNEL_ID = "lewan_m_bm01";
        try {
            server.liveUiShow = 1;
            VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
            // On this channel the tab area shows the information page instead of the game-find
            // page.
            assertTrue(shown(main) instanceof unnamed.InformationFragment);
            await(() -> main.getSupportFragmentManager().findFragmentByTag("live") != null);
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag("live"));
            // The live fragment arrives, but the helper still reports disabled until
            // refreshHepaiUiState runs, which the test calls in place of the next start.
            assertFalse(unnamed.ChannelHepaiHelper.isHepaiEnabled(main));
            // What the application does at the next start.
            unnamed.ChannelHepaiHelper.refreshHepaiUiState(main);
            assertTrue(unnamed.ChannelHepaiHelper.isHepaiEnabled(main));
        } finally {
            AppSettings.CHANNEL_ID = channel;
        }
    }

    @Test
    public void drawerClearsTheCacheAndItsLoginRowFollowsTheLogin() throws Exception {
        VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        java.io.File cached = new java.io.File(main.getCacheDir(), "image.cache");
        // The file is created first so the check after clearing proves that the cache directory
        // was emptied.
        assertTrue(cached.createNewFile());
        main.findViewById(R.id.rl_cache_cler_sideslip).performClick();
        await(() -> "缓存已清理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());

        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.rl_person_sideslip).getVisibility());
        // A user parsed from JSON with only a username is enough for the drawer's welcome text.
        com.jalvaza.lewan.lib.account.dao.UserInfo user = unnamed.JsonUtils.getGson()
                .fromJson("{\"username\": \"player1\"}", com.jalvaza.lewan.lib.account.dao.UserInfo.class);
        unnamed.AccountManager.getInstance().setCurrentUser(user);
        // Setting the user alone does not update the drawer. The login broadcast switches it to
        // the logged-in row.
        main.sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.rl_personal_logined).getVisibility());
        assertEquals("欢迎你，player1", ((android.widget.TextView) main.findViewById(R.id.tv_player_name)).getText().toString());
        main.findViewById(R.id.rl_personal_logined).performClick();
        assertEquals(com.jalvaza.lewan.lib.mine.ui.PersonalSettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // This class's tearDown does not reset the account, so the user is cleared here.
        unnamed.AccountManager.getInstance().setCurrentUser(null);
    }

    @Test
    public void theHallShowsAGameInstalledSinceWhenItShowsAgain() throws Exception {
        VivoGame_MainActivity main = Robolectric.buildActivity(VivoGame_MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.game_hall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView games = (ListView) shown(main).getView().findViewById(R.id.lv_my_games);
        support.Screens.settle(1000);
        // No games are installed yet, so the hall's list starts empty.
        assertEquals(0, games.getAdapter().getCount());

        PackageInfo racing = new PackageInfo();
        racing.packageName = "com.example.racing";
        racing.applicationInfo = new ApplicationInfo();
        racing.applicationInfo.packageName = racing.packageName;
        // The package is added through the shadow package manager, which the hall's list reads
        // from.
        shadowOf(main.getPackageManager()).installPackage(racing);
        // Leaving the hall and coming back is the only trigger here, so the hall reloads its list
        // when it shows again.
        main.findViewById(R.id.game_gift).performClick();
        main.findViewById(R.id.game_hall).performClick();
        await(() -> games.getAdapter().getCount() == 1);
        // Each list item is the installed package's name as a String.
        assertEquals("com.example.racing", games.getAdapter().getItem(0));
    }
}
