/*
 * Builds the about and feedback screens straight from their classes, each against its own
 * StandInServer, whose feedback list records what the feedback screen posts.
 */
package com.jalvaza.lewan.lib.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;

import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.AppSettings;

/** The drawer's about and feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aboutShowsTheVersionOpensTheStoreAndTellsTheChannelOnADoubleTap() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = (TextView) about.findViewById(R.id.tv_vesion_about);
        assertTrue(version.getText().toString().contains(AppSettings.VERSION_NAME));
        about.findViewById(R.id.tv_give_score_about).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getData().toString().startsWith("market://details?id="));

        version.performClick();
        // A single tap shows no toast; only the second tap shows one, ending with the channel id.
        assertNull(ShadowToast.getTextOfLatestToast());
        version.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(":" + AppSettings.CHANNEL_ID));
    }

    @Test
    public void feedbackNeedsASuggestionAndIsStoredBeforeTheScreenCloses() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_send_feedback).performClick();
        // An empty suggestion is refused with a toast, and nothing reaches the server.
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback.isEmpty());

        ((EditText) feedback.findViewById(R.id.edt_suggestion_feedback)).setText("希望多些竞速游戏");
        ((EditText) feedback.findViewById(R.id.edt_contect_way_feedback)).setText("13800000001");
        feedback.findViewById(R.id.btn_send_feedback).performClick();
        // The screen finishes only after sending, so the first recorded feedback already carries
        // the suggestion text.
        await(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals("希望多些竞速游戏", server.feedback.get(0).get("content"));
    }
}
