/*
 * Runs the message screens under Robolectric against a fresh StandInServer, with no user until a
 * test calls logIn. The screens load into RecyclerView adapters whose item counts and data lists
 * are polled with await. A deleted reply is checked twice: once in the open screen's adapter and
 * once in a second NewsCommentActivity built afterwards, which must fetch the shortened list from
 * the server. Dialogs are found through ShadowDialog and their buttons by their text.
 */
package com.jalvaza.lewan.lib.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.logIn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.mine.ui.NewsCommentActivity;
import com.jalvaza.lewan.lib.mine.ui.NewsPraiseActivity;
import com.jalvaza.lewan.lib.mine.ui.UserNewsActivity;
import com.jalvaza.lewan.lib.resource.detail.CommentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;
import unnamed.AccountManager;

/** The user's messages: replies (with delete), praises and system messages, behind the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MessagesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // AccountManager is shared, so each test starts logged out here.
        AccountManager.getInstance().setCurrentUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messagesShowSystemNewsAndOpenRepliesForTheCommunity() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserNewsActivity.class)
                .putExtra("extra_type", UserNewsActivity.TYPE_COMMUNITY);
        UserNewsActivity news = Robolectric.buildActivity(UserNewsActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) news.findViewById(R.id.rv_news);
        // One system message is listed.
        await(() -> list.getAdapter().getItemCount() == 1);
        // The unread replies and praises, from the message status.
        TextView replyCount = (TextView) news.findViewById(R.id.tv_reply_count);
        // The counts come from a separate message status request, so the reply count is visible
        // only once that has answered: 2 replies and 1 praise.
        await(() -> replyCount.getVisibility() == View.VISIBLE);
        assertEquals("2", replyCount.getText().toString());
        assertEquals("1", ((TextView) news.findViewById(R.id.tv_praise_count)).getText().toString());
        news.findViewById(R.id.rl_news_reply).performClick();
        // Replies open for a result, so they are read from the started-for-result intent.
        Intent replies = shadowOf(news).getNextStartedActivityForResult().intent;
        assertEquals(NewsCommentActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals("1", replies.getStringExtra(NewsCommentActivity.FROMCOMMUNITYEXTRA));
    }

    @Test
    public void repliesListAndALongPressDeletesOne() throws Exception {
        logIn();
        NewsCommentActivity replies = Robolectric.buildActivity(NewsCommentActivity.class).setup().get();
        RecyclerView list = replies.getRecyclerView();
        await(() -> replies.getAdapter().getDataList().size() == 2);
        // Idling the looper, then measuring and laying out at 1080 by 1920, creates the child
        // views; without layout the RecyclerView has no child to long-press.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        confirm.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view containing "确定"; the test clicks the last match.
        found.get(found.size() - 1).performClick();
        await(() -> replies.getAdapter().getDataList().size() == 1);
        // Deleting drops the list from 2 entries to 1 and shows "删除成功".
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // The stand-in no longer lists it.
        NewsCommentActivity again = Robolectric.buildActivity(NewsCommentActivity.class).setup().get();
        await(() -> again.getAdapter().getDataList().size() == 1);
    }

    @Test
    public void praisesOpenTheCommentsOfTheirGame() throws Exception {
        logIn();
        NewsPraiseActivity praises = Robolectric.buildActivity(NewsPraiseActivity.class).setup().get();
        await(() -> praises.getAdapter().getDataList().size() == 1);
        // Calls the listener directly rather than through a list view; the praise at position 0
        // belongs to game 103, which must reach CommentsActivity as "id".
        praises.onItemClick(null, null, 0, 711);
        Intent comments = shadowOf(praises).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("103", comments.getStringExtra("id"));
    }

    @Test
    public void loggedOutRepliesShowTheLoginTip() throws Exception {
        // Without logIn the login button is shown, and clicking it must open a dialog.
        NewsCommentActivity replies = Robolectric.buildActivity(NewsCommentActivity.class).setup().get();
        View login = replies.findViewById(R.id.btn_login);
        assertTrue(login.isShown());
        login.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
