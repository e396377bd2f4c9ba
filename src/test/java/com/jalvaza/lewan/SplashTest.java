/*
 * Checks where SplashLoadingActivity goes for each channel ID. On the default channel it opens the
 * GAME_MAIN_ACTIVITY screen exactly 2000 ms after creation, and on the other channel it opens the
 * COMMUNITY_MAIN_ACTIVITY screen during onCreate. Before each splash starts, the two static
 * class-name fields are pointed at empty test activities, and they are put back after each test.
 */
package com.jalvaza.lewan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.jalvaza.lewan.lib.ui.SplashLoadingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The Application's values, saved so restore() can put them back.
     */
    private String main1;
    private String main2;

    /** Points the two main screens at a plain activity, after checking what the Application set. */
    private void observeMainScreens() {
        assertEquals("com.jalvaza.lewan.view.activitys.main.CommunityMainActivity", SplashLoadingActivity.COMMUNITY_MAIN_ACTIVITY);
        assertEquals("com.meldario.tx.resource.VivoGame_MainActivity", SplashLoadingActivity.GAME_MAIN_ACTIVITY);
        main1 = SplashLoadingActivity.COMMUNITY_MAIN_ACTIVITY;
        main2 = SplashLoadingActivity.GAME_MAIN_ACTIVITY;
        // Empty local activities, so the started intent names a class the test can compare
        // against.
        SplashLoadingActivity.COMMUNITY_MAIN_ACTIVITY = Main1.class.getName();
        SplashLoadingActivity.GAME_MAIN_ACTIVITY = Main2.class.getName();
    }

    @After
    public void restore() {
        SplashLoadingActivity.COMMUNITY_MAIN_ACTIVITY = main1;
        SplashLoadingActivity.GAME_MAIN_ACTIVITY = main2;
    }

    @Test
    public void allowedChannelOpensSecondMainScreenAfterTwoSeconds() {
        assertEquals("lewan_m_gc01", AppSettings.CHANNEL_ID);
        observeMainScreens();
        // Taken before the splash is built, so the delay is measured from this point.
        long created = SystemClock.uptimeMillis();
        SplashLoadingActivity splash = Robolectric.buildActivity(SplashLoadingActivity.class).setup().get();

        // Advances the clock to 1999 ms after created: if building took 30 ms, this idles 1969 ms,
        // one short of the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The last millisecond reaches 2000 ms, so the splash starts the next screen and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void hepaiOffChannelOpensFirstMainScreenAtOnce() {
        AppSettings.CHANNEL_ID = "lewan_m_bm01";
        observeMainScreens();
        // Only create() is called, since the redirect happens in onCreate and needs no looper
        // time.
        SplashLoadingActivity splash = Robolectric.buildActivity(SplashLoadingActivity.class).create().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main1.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    public static class Main1 extends Activity {
    }

    public static class Main2 extends Activity {
    }
}
