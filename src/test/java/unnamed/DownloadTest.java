/*
 * Tests downloads end to end under Robolectric. Games fetched from a StandInServer through
 * GameDetailTask are queued with DownloadManager, the real FileDownloader service runs in this
 * process, and the manager screen Game_DownLoadActivity shows the downloading, downloaded and
 * update pages. Setup starts the server and the download service and records every local download
 * broadcast in events, which the tests wait on. Teardown pauses and clears all tasks because the
 * downloader and its singletons outlive a test within the JVM. DownloadRowTest reuses game, await
 * and startDownloads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private StandInServer server;
    /**
     * Actions of the local download broadcasts in the order they arrive; tests only check
     * membership, e.g. that a pause was announced.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        startDownloads();
        Application app = RuntimeEnvironment.getApplication();
        // One filter holds all five download actions, so a single receiver records each of them.
        IntentFilter filter = new IntentFilter(DownloadConstants.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadConstants.ACTION_DOWNLOAD_PROGRESS);
        filter.addAction(DownloadConstants.ACTION_DOWNLOAD_PENDING);
        filter.addAction(DownloadConstants.ACTION_DOWNLOAD_FAILED);
        filter.addAction(DownloadConstants.ACTION_DOWNLOAD_PAUSED);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction());
            }
        }, filter);
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots of the first app it served; each test has its own folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so reflection opens it and reads it with a null instance.
        cache.setAccessible(true);
        ((java.util.Map) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Tasks belong to one test: the next test starts from none.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().clearAllTaskData();
        server.stop();
    }

    /**
     * Checks the condition before each pass, for up to 1500 passes of 10 ms looper time plus a 10
     * ms sleep, about 15 s. A final idle and check after the loop let a callback posted in the
     * last pass still count.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            // The download callbacks come through delayed messages: the clock moves on too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.call()) {
            // Index 2 of the stack trace is the caller of await (0 is getStackTrace, 1 is await),
            // so the failure names the waiting line.
            throw new AssertionError("awaited at " + Thread.currentThread().getStackTrace()[2] + ", did not hold in time");
        }
    }

    /** What a download needs on the device: room, and the download service the app asks for. */
    static void startDownloads() throws Exception {
        // The download manager loads its saved list in the background when the app starts.
        Thread.sleep(300);
        // pauseAll leaves earlier tasks queued but stopped; bindService then only asks for the
        // service, which Robolectric records, so the recorded intent is taken next and the shared
        // main-process service is created and started with it.
        Application app = RuntimeEnvironment.getApplication();
        // The device has room for downloads.
        org.robolectric.shadows.ShadowStatFs.registerStats(DownloadPaths.getDownloadDir(), 100000, 100000, 100000);
        // The host starts the download service the app asked for: the real service, in this
        // process.
        // Downloads queued by earlier tests, against their servers, stay queued.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().bindService();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
    }

    /**
     * Fetches one game's details through GameDetailTask. It reuses ApiTaskTest.Listener but
     * overrides only the success callback, which never sets done, so the wait goes through await
     * on found[0]. A failing request leaves found[0] null until await gives up with an
     * AssertionError.
     */
    static GameListItemInfo game(String id) {
        final GameListItemInfo[] found = new GameListItemInfo[1];
        GameDetailTask task = new GameDetailTask();
        task.setListener(new ApiTaskTest.Listener() {
            @Override
            public void onSuccessLoad(int taskId, Object resp) {
                found[0] = ((com.jalvaza.lewan.lib.common.http.response.GameDetailResponse) resp).getData();
            }
        });
        task.execute(id);
        // await throws a checked Exception, which is wrapped as a RuntimeException so callers of
        // game need no throws clause.
        try {
            await(() -> found[0] != null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return found[0];
    }

    @Test
    public void downloadLandsInTheDownloadedListAndInstalls() throws Exception {
        GameListItemInfo game = game("102");
        assertTrue(DownloadManager.getInstance().startDownload(game, "test"));
        // The install screen starting is the sign that the download has finished, since completion
        // launches it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        File apk = new File(DownloadPaths.getDownloadDir(), "com.example.fruitmatch.apk");
        // The whole file, 1024 bytes, must be on disk under its package name.
        assertEquals(1024, apk.length());
        // Once finished, the entry moves from the downloading list to the pending list.
        AppResourceInfo done = DownloadManager.getInstance().getPendingList().get(0);
        assertEquals(1001, done.appStatus);
        assertTrue(DownloadManager.getInstance().getDownloadingList().isEmpty());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void checksBeforeDownloading() throws Exception {
        GameListItemInfo game = game("102");
        assertTrue(DownloadManager.getInstance().startDownload(game, "test"));
        // A second start of the same game is refused while it is queued, with the
        // in-downloading-list toast.
        assertFalse(DownloadManager.getInstance().startDownload(game, "test"));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.jalvaza.lewan.lib.R.string.in_downloading_list), ShadowToast.getTextOfLatestToast());

        GameListItemInfo huge = game("101");
        // Long.MAX_VALUE / 4 is far above the space registered with ShadowStatFs in
        // startDownloads, so the space check refuses this game.
        huge.setFilesize(String.valueOf(Long.MAX_VALUE / 4));
        assertFalse(DownloadManager.getInstance().startDownload(huge, "test"));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.jalvaza.lewan.lib.R.string.unzip_no_enough_space), ShadowToast.getTextOfLatestToast());
        // The first runs to its end: a download cut off by the test's end keeps the JVM's
        // download service from starting the next test's.
        await(() -> !DownloadManager.getInstance().getPendingList().isEmpty());
    }

    @Test
    public void pauseAndResume() throws Exception {
        // Game 104 is the larger file, 4194304 bytes, so a pause right after the start lands
        // before it completes.
        GameListItemInfo game = game("104");
        DownloadManager.getInstance().startDownload(game, "test");
        AppResourceInfo info = DownloadManager.getInstance().getDownloadingList().get(0);
        assertTrue(DownloadManager.getInstance().pauseTask(info.appDownId));
        await(() -> events.contains(DownloadConstants.ACTION_DOWNLOAD_PAUSED));
        // The task's status after the pause broadcast. The pending list stays empty because
        // nothing has completed.
        assertEquals(-2, DownloadManager.getInstance().getTask(info.appDownId).getStatus());
        assertTrue(DownloadManager.getInstance().getPendingList().isEmpty());

        DownloadManager.getInstance().resumeTask(info.appDownId);
        await(() -> !DownloadManager.getInstance().getPendingList().isEmpty());
        // Resuming must complete the whole 4194304-byte (4 × 1024 × 1024) file.
        assertEquals(4194304, new File(DownloadPaths.getDownloadDir(), "com.example.racing.apk").length());
    }

    @Test
    public void managerScreenListsInstallsAndDropsMissingFiles() throws Exception {
        DownloadManager.getInstance().startDownload(game("102"), "test");
        // Waits for the automatic install screen and clears it, so the next activity read is the
        // one the row click causes.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Game_DownLoadActivity manager = Robolectric.buildActivity(Game_DownLoadActivity.class).setup().get();
        ViewPager pager = (ViewPager) manager.findViewById(com.jalvaza.lewan.lib.R.id.vp_game_download);
        // Item 1 of the pager is the downloaded page; idling lets its fragment build its view and
        // list.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView downloaded = (ListView) manager.findViewById(com.jalvaza.lewan.lib.R.id.downlistview);
        assertEquals(1, downloaded.getAdapter().getCount());
        View row = downloaded.getAdapter().getView(0, null, downloaded);
        assertEquals("水果消消乐", ((TextView) row.findViewById(com.jalvaza.lewan.lib.R.id.res_name)).getText().toString());
        // A click on the row's download area asks to install the finished file.
        row.findViewById(com.jalvaza.lewan.lib.R.id.down_layout).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // With the file deleted, the same click must show the error toast and remove the row,
        // taking the count from 1 to 0.
        new File(DownloadPaths.getDownloadDir(), "com.example.fruitmatch.apk").delete();
        row.findViewById(com.jalvaza.lewan.lib.R.id.down_layout).performClick();
        assertEquals("文件不存在或已损坏，无法安装", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloaded.getAdapter().getCount());

        // The page's view made again keeps one receiver of the download states.
        int receivers = stateReceivers();
        // Detaching and attaching destroy and rebuild the fragment's view. A receiver registered
        // on each rebuild and not removed would raise the count checked below.
        for (android.support.v4.app.Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadedManagerFragment) {
                manager.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
                manager.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            }
        }
        assertEquals(receivers, stateReceivers());
    }

    /**
     * LocalBroadcastManager keeps its receivers in a private map, read here by reflection; only
     * keys that are DownloadStateReceiver instances are counted.
     */
    private static int stateReceivers() throws Exception {
        java.lang.reflect.Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        int count = 0;
        for (Object receiver : ((java.util.Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).keySet()) {
            count += receiver instanceof DownloadedManagerFragment.DownloadStateReceiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void downloadingRowDeletesWithItsTaskAndFile() throws Exception {
        // A paused download leaves exactly one row on the downloading page.
        DownloadManager.getInstance().startDownload(game("104"), "test");
        AppResourceInfo info = DownloadManager.getInstance().getDownloadingList().get(0);
        DownloadManager.getInstance().pauseTask(info.appDownId);
        await(() -> events.contains(DownloadConstants.ACTION_DOWNLOAD_PAUSED));

        Game_DownLoadActivity manager = Robolectric.buildActivity(Game_DownLoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the DownloadListFragment out of the fragments the activity added.
        DownloadListFragment list = null;
        for (android.support.v4.app.Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadListFragment) {
                list = (DownloadListFragment) fragment;
            }
        }
        assertEquals(1, list.getAdapter().getDataCount());
        // The long click is sent straight to the fragment with null views, for position 0 and the
        // task's download id.
        list.onItemLongClick(null, null, 0, info.appDownId);
        ConfirmDialog confirm = (ConfirmDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's confirm button is found by its text by walking the dialog's view tree.
        clickText(confirm.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(com.jalvaza.lewan.lib.R.string.confirm));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getDataCount());
        assertTrue(DownloadManager.getInstance().getDownloadingList().isEmpty());
        // Deleting the row must also drop the FileDownloader task and the partly written file.
        assertEquals(null, DownloadManager.getInstance().getTask(info.appDownId));
        assertFalse(new File(DownloadPaths.getDownloadDir(), "com.example.racing.apk").exists());
    }

    @Test
    public void runningDownloadShowsANotificationThatOpensTheManager() throws Exception {
        // The notifications refresh at most once a second by the clock, and the last refresh of
        // an earlier test of this JVM may lie ahead of this test's clock: the clock moves past it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        DownloadManager.getInstance().startDownload(game("104"), "test");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // Exactly one notification for the one running download.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The saved intent of the content intent tells which screen a tap opens.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Game_DownLoadActivity.class.getName(), open.getComponent().getClassName());

        // Paused, the download stops for the next test.
        DownloadManager.getInstance().pauseTaskByPackage("com.example.racing");
        await(() -> events.contains(DownloadConstants.ACTION_DOWNLOAD_PAUSED));
    }

    @Test
    public void updateRowOffersIgnoreAndUpdate() throws Exception {
        // Two installed apps at versions 2 and 1, each offered version 2, so only the second one
        // is actually behind.
        AppResourceInfo current = update("极速赛车", "com.example.racing", 2);
        AppResourceInfo update = update("水果消消乐", "com.example.fruitmatch", 1);
        // Its update is downloaded already.
        java.nio.file.Files.write(new File(DownloadPaths.getDownloadDir(), "com.example.fruitmatch.apk").toPath(), new byte[1024]);
        // UPDATE_APPS and IGNORED_APPS are static lists, cleared in finally so that a failed
        // assertion cannot leak entries into later tests.
        UpdateConstants.UPDATE_APPS.add(current);
        UpdateConstants.UPDATE_APPS.add(update);
        try {
            updateRow(update);
        } finally {
            UpdateConstants.UPDATE_APPS.clear();
            UpdateConstants.IGNORED_APPS.clear();
        }
    }

    /** An update to version 2 of an app installed at the given version. */
    private static AppResourceInfo update(String name, String packageName, int installedVersion) {
        // The package is registered with the shadow package manager at installedVersion, so the
        // update page can compare it with newVersionCode.
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = packageName;
        installed.versionCode = installedVersion;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        AppResourceInfo update = new AppResourceInfo();
        update.appName = name;
        update.appPackName = packageName;
        update.newVersionCode = 2;
        return update;
    }

    private static void updateRow(AppResourceInfo update) throws Exception {
        // The extra jump2management=1 opens the manager on its update page; the next test checks
        // that the pager then sits at item 2.
        Game_DownLoadActivity manager = Robolectric.buildActivity(Game_DownLoadActivity.class, new Intent().putExtra("jump2management", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        for (android.support.v4.app.Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppUpdateManageFragment) {
                page = fragment.getView();
            }
        }
        ListView list = (ListView) page.findViewById(com.jalvaza.lewan.lib.R.id.downlistview);
        // The app already current leaves the list once its rows are laid out.
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("水果消消乐", ((TextView) row.findViewById(com.jalvaza.lewan.lib.R.id.res_name)).getText().toString());
        // The row offers install rather than download because the apk was written to the download
        // folder beforehand.
        assertEquals("安装", ((TextView) row.findViewById(com.jalvaza.lewan.lib.R.id.up_text)).getText().toString());
        row.findViewById(com.jalvaza.lewan.lib.R.id.up_layout).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        row.findViewById(com.jalvaza.lewan.lib.R.id.ignore_layout).performClick();
        // Ignoring sets the entry's Ignored field to 1 and takes it off the update list.
        assertEquals(1, update.Ignored);
        assertEquals(0, list.getAdapter().getCount());
        // It waits on the ignored tab, and stays there when the update tab shows again.
        page.findViewById(com.jalvaza.lewan.lib.R.id.btn_ignore).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // The ignored tab shows the very same object, not a copy.
        assertEquals(update, list.getAdapter().getItem(0));
        View ignored = list.getAdapter().getView(0, null, list);
        assertEquals("安装", ((TextView) ignored.findViewById(com.jalvaza.lewan.lib.R.id.up_text)).getText().toString());
        ignored.findViewById(com.jalvaza.lewan.lib.R.id.up_layout).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        page.findViewById(com.jalvaza.lewan.lib.R.id.btn_update).performClick();
        // Back on the update tab the ignored app stays out; await allows for the list refreshing
        // after the switch.
        await(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void updatePageWithNothingToUpdateOrIgnore() {
        Intent open = new Intent().putExtra("jump2management", 1);
        Game_DownLoadActivity manager = Robolectric.buildActivity(Game_DownLoadActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) manager.findViewById(com.jalvaza.lewan.lib.R.id.vp_game_download);
        // The extra opens the pager at item 2, the update page.
        assertEquals(2, pager.getCurrentItem());
        View page = null;
        for (android.support.v4.app.Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppUpdateManageFragment) {
                page = fragment.getView();
            }
        }
        // With both lists empty, each tab writes its own empty-state text into the same TextView.
        page.findViewById(com.jalvaza.lewan.lib.R.id.btn_update).performClick();
        TextView empty = (TextView) page.findViewById(com.jalvaza.lewan.lib.R.id.today_listview_nonet);
        assertEquals("还没有可更新的,再等等吧!", empty.getText().toString());
        page.findViewById(com.jalvaza.lewan.lib.R.id.btn_ignore).performClick();
        assertEquals("没有已忽略应用！", empty.getText().toString());
    }

    /**
     * Depth-first walk that clicks every TextView with this exact text and a click listener. It
     * does not stop at the first match, so all matches get clicked.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
