/*
 * Checks the daily push under Robolectric. The first test has the application request its service,
 * finds that request among the recorded service starts and runs PushLewanDataService with it. The
 * service must post a notification that opens SudokuFragmentActivity and store the push time in
 * preferences. The second test drives SudokuFragmentActivity directly: its close button hands over
 * to VivoGame_MainActivity only when the intent carries extra_from_push set to true. A
 * StandInServer is started before each test and stopped after it.
 */
package com.meldario.tx.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.resource.SudokuFragmentActivity;
import com.jalvaza.lewan.lib.service.PushLewanDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The daily push: started by the application, it posts the recommendation notification and records the day. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A fresh server for each test, so any request the service makes during a test is answered by
     * that test's server only.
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

    /**
     * Robolectric records service starts without running them, so this drains the recorded starts
     * until it reaches the PushLewanDataService intent, then creates and starts that service with
     * the same intent. Any other service starts ahead of it are dropped. If the queue runs dry
     * first, getNextStartedService gives null and the loop ends in a NullPointerException instead
     * of spinning forever.
     */
    private static void runStartedService() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PushLewanDataService.class.getName().equals(started.getComponent().getClassName()));
        // Flags 0 and start id 1, as for a service's first start.
        Robolectric.buildService(PushLewanDataService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void theApplicationsServiceStartPostsTheRecommendationAndRecordsTheDay() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        BSApplication.getInstance().startService();
        runStartedService();
        // The notification can be posted by work queued on the main looper, so await idles the
        // looper until that id appears, failing after about five seconds.
        await(() -> shadowOf(manager).getNotification(PushLewanDataService.NOTIFICATION_ID) != null);
        Notification notification = shadowOf(manager).getNotification(PushLewanDataService.NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals("今日游戏推荐", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("为你挑选了几款好游戏，快来看看", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent of the notification's pending intent shows which screen a tap opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SudokuFragmentActivity.class.getName(), opens.getComponent().getClassName());

        // The day's push is recorded for the once-a-day check (which asks the framework's
        // DateUtils.isToday, not dependable under Robolectric).
        String pushed = (String) unnamed.PrefsUtils.get(RuntimeEnvironment.getApplication(), "base_setting", "tag_push_time_limit", "");
        // The stored value is a millisecond timestamp kept as a string; a one-minute window
        // against the current clock leaves room for the time the test takes.
        assertTrue(Math.abs(Long.parseLong(pushed) - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void theRecommendationFromThePushLeadsIntoTheCentre() {
        Context app = RuntimeEnvironment.getApplication();
        // With extra_from_push true the activity acts as if opened from the notification.
        Intent fromPush = new Intent(app, SudokuFragmentActivity.class).putExtra("extra_from_push", true);
        SudokuFragmentActivity push = Robolectric.buildActivity(SudokuFragmentActivity.class, fromPush).setup().get();
        push.findViewById(com.jalvaza.lewan.lib.R.id.btn_sudoku_close).performClick();
        assertTrue(push.isFinishing());
        Intent main = shadowOf(push).getNextStartedActivity();
        // The flag is passed on to the main screen, which uses it to skip its first-start step.
        assertEquals(VivoGame_MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("extra_from_push", false));
        // Opened from the push, the main screen skips its first-start recommendation.
        VivoGame_MainActivity centre = Robolectric.buildActivity(VivoGame_MainActivity.class, main).setup().get();
        // All key names of the preference file are joined into one string and searched, so any key
        // that contains this prefix counts as a first-start record.
        assertFalse(centre.getSharedPreferences("first_push", Context.MODE_PRIVATE).getAll().keySet().toString().contains("is_first_push_start_"));

        // From the first-start check the button only closes.
        SudokuFragmentActivity first = Robolectric.buildActivity(SudokuFragmentActivity.class,
                new Intent(app, SudokuFragmentActivity.class).putExtra("extra_from_push", false)).setup().get();
        first.findViewById(com.jalvaza.lewan.lib.R.id.btn_sudoku_close).performClick();
        assertTrue(first.isFinishing());
        // No started activity means the close button only finished the screen.
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}
