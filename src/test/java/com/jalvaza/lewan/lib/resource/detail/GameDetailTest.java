/*
 * Drives GameDetailActivity and the comment screens it leads to under Robolectric, against a
 * StandInServer that is started fresh for each test and stopped afterwards. Each test builds a
 * screen from an Intent carrying a game id. It then calls await, which pumps the main looper until
 * an asynchronous load shows up in the views or in the activity's private gameInfo field, read by
 * reflection. Each test starts logged out because setUp clears the current user. The static
 * StandInServer.pageSize is changed by one test and put back in a finally block.
 */
package com.jalvaza.lewan.lib.resource.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.logIn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;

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

import java.util.concurrent.Callable;

import standin.StandInServer;
import unnamed.AccountManager;

/** On a phone-sized screen, where the tab pages have room below the game's head. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class GameDetailTest {

    /**
     * Reassigned when aLoadThatFailsOffersTheRetry starts a second server, so tearDown stops
     * whichever server is current.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Each test starts logged out; collectNeedsLoginThenToggles depends on this, since its
        // first collect must ask for a login.
        AccountManager.getInstance().setCurrentUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls done up to 1000 times, moving the main looper clock 20 ms each round, which comes to
     * at most 20 s of looper time and at least 10 s of real time. After the loop it idles once
     * more and checks one last time. On failure, stack frame [2] is the caller of await: frame [0]
     * is getStackTrace and frame [1] is await itself.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            // Frames (layout of new pages) come with the clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // The real sleep lets work on other threads, such as the request to the server, move
            // forward while the looper waits.
            Thread.sleep(10);
        }
        // Runs anything that was posted during the last sleep, so a result delivered just at the
        // end still counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.call()) {
            throw new AssertionError("awaited at " + Thread.currentThread().getStackTrace()[2] + ", did not hold in time");
        }
    }

    /**
     * Returns once the game has loaded or the screen is finishing, so an id the server does not
     * know, such as "999", still returns; callers tell the two cases apart.
     */
    private static GameDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("id", id).putExtra("from", "test");
        final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        await(() -> gameInfo(detail) != null || detail.isFinishing());
        return detail;
    }

    /** The game the screen has loaded, or null. */
    private static com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo gameInfo(GameDetailActivity detail) {
        try {
            // A renamed or removed field makes every caller fail with an AssertionError that wraps
            // the NoSuchFieldException.
            java.lang.reflect.Field field = GameDetailActivity.class.getDeclaredField("gameInfo");
            field.setAccessible(true);
            return (com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo) field.get(detail);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Throws NullPointerException when the id is not in the current layout; the tab tests check
     * findViewById for null inside await before calling this.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensTheGameWithItsTabs() throws Exception {
        GameDetailActivity detail = open("103");
        assertEquals("三国战记", gameInfo(detail).getName());
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.pager);
        // Game 103 has four pages, with the comments tab at index 1.
        assertEquals(4, tabs.getAdapter().getCount());
        assertEquals("评论", tabs.getAdapter().getPageTitle(1));

        GameDetailActivity local = open("101");
        // Game 101 gets only two pages, so the page count follows the game that is loaded.
        assertEquals(2, ((ViewPager) local.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void missingGameClosesAndOfflineShowsRetry() throws Exception {
        // open returns here because the activity finishes; the toast checked next comes from that
        // close.
        GameDetailActivity gone = open("999");
        assertTrue(gone.isFinishing());
        assertEquals("该游戏已下架", ShadowToast.getTextOfLatestToast());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and broadcasting the change, then idling, delivers the
        // change to registered receivers before the next screen is built.
        shadowOf(manager).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Built directly with no await, so the no-network layout is checked as setup leaves it,
        // before any load could finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("id", "103");
        GameDetailActivity offline = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layout_no_network).getVisibility());
        // Sharing before the game has loaded does nothing.
        offline.findViewById(R.id.ibtn_share).performClick();
        // A null next activity means the share click started nothing while gameInfo was still
        // empty.
        assertNull(shadowOf(offline).getNextStartedActivity());

        // A link to another page closes at once, and closes without a fault.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("lewan://other?id=103"));
        // create runs finish on a link whose host is not the game page, and destroy right after
        // must not throw.
        assertTrue(Robolectric.buildActivity(GameDetailActivity.class, link).create().destroy().get().isFinishing());
    }

    @Test
    public void aLoadThatFailsOffersTheRetry() throws Exception {
        // Stopping the server before the screen is built makes the first load fail, so the retry
        // layout appears and the loading layout is hidden.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("id", "103");
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        View retry = detail.findViewById(R.id.layout_no_network);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_detail_loading).getVisibility());

        // The new server is assigned to the field so tearDown stops it. After the retried load,
        // the retry layout ends INVISIBLE rather than GONE, and the assertion pins that exact
        // value.
        server = StandInServer.start();
        retry.performClick();
        await(() -> gameInfo(detail) != null);
        assertEquals(View.INVISIBLE, retry.getVisibility());
    }

    @Test
    public void collectNeedsLoginThenToggles() throws Exception {
        GameDetailActivity detail = open("103");
        detail.findViewById(R.id.rb_collect).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Kept so the logged-out case at the end can wait for a different, newer dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.dismiss();

        logIn();
        detail.findViewById(R.id.rb_collect).performClick();
        // Once logged in, the first click collects and the second one below uncollects; each waits
        // on the label text before checking the toast.
        await(() -> "已收藏".equals(text(detail, R.id.rb_collect_text)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.rb_collect).performClick();
        await(() -> "收藏".equals(text(detail, R.id.rb_collect_text)));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // Uncollecting sets RESULT_OK with a serializable "extra_object", so a caller that started
        // this screen for a result is told.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertNotNull(shadowOf(detail).getResultIntent().getSerializableExtra("extra_object"));

        // Logged out again, a collect asks for the login again.
        unnamed.AccountManager.getInstance().logout(detail);
        detail.findViewById(R.id.rb_collect).performClick();
        // getLatestDialog still returns the dismissed dialog until a new one is shown, so the wait
        // needs a different dialog that is showing.
        await(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("收藏", text(detail, R.id.rb_collect_text));
    }

    @Test
    public void shareHandsTheGameToTheShareSheet() throws Exception {
        GameDetailActivity detail = open("103");
        detail.findViewById(R.id.ibtn_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and its text holds the game
        // name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("三国战记"));

        // The shared game's page, on top of another, hears the share end: only it acts.
        GameDetailActivity top = open("101");
        // The reference is read from top's own field, so the change below applies to the record
        // top holds.
        com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo shared = gameInfo(top);
        shared.setIs_direct_down(0);
        Intent done = new Intent("com.jalvaza.lewan.share.movie").putExtra("params_share_movie_page_from", 23)
                .putExtra("params_share_movie_recource_info", shared);
        // The broadcast carries page-from 23 and the 101 record; detail (game 103) is also
        // registered, and the asserts show only top marks is_share.
        android.support.v4.content.LocalBroadcastManager.getInstance(top).sendBroadcast(done);
        // LocalBroadcastManager.sendBroadcast delivers through a main-thread handler, so the
        // looper has to idle before the receivers run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gameInfo(top).getIs_share());
        assertEquals(0, gameInfo(detail).getIs_share());
        assertEquals("星际远征", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void commentSummaryOpensTheFullList() throws Exception {
        GameDetailActivity detail = open("103");
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.pager);
        tabs.setCurrentItem(1);
        // The comment page's views exist only after the pager has laid out page 1, hence the null
        // check before reading text.
        await(() -> detail.findViewById(R.id.txt_comment_score_avg) != null
                && text(detail, R.id.txt_comment_score_avg).length() > 0);
        assertEquals("4.0", text(detail, R.id.txt_comment_score_avg));
        assertEquals("4人评分", text(detail, R.id.txt_user_total));
        detail.findViewById(R.id.ll_check_more).performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), more.getComponent().getClassName());

        // The captured intent is built into a real CommentsActivity, whose list fills to four
        // comments from the server.
        final CommentsActivity all = Robolectric.buildActivity(CommentsActivity.class, more).setup().get();
        await(() -> ((android.widget.ListView) all.findViewById(R.id.lv_comments)).getAdapter().getCount() > 0);
        assertEquals(4, ((android.widget.ListView) all.findViewById(R.id.lv_comments)).getAdapter().getCount());
    }

    @Test
    public void guideShowsOnceAndTheDownloadButtonDownloads() throws Exception {
        GameDetailActivity first = open("103");
        shadowOf(Looper.getMainLooper()).idle();
        // The guide fragment is found by its canonical class name as its tag; game 103 shows it
        // and the later open of 104 does not, so the shown flag lasts across screens within the
        // run.
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag(unnamed.GuideDialogFragment.class.getCanonicalName()));
        GameDetailActivity second = open("104");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(second.getSupportFragmentManager().findFragmentByTag(unnamed.GuideDialogFragment.class.getCanonicalName()));

        // On mobile data the download waits for the user's yes.
        second.findViewById(R.id.btn_loading).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Nothing is queued until the dialog is confirmed.
        assertTrue(unnamed.DownloadManager.getInstance().getDownloadingList().isEmpty());
        // clickText walks the dialog's whole view tree for the confirm string.
        clickText(confirm.getWindow().getDecorView(), detailString(R.string.confirm));
        assertEquals("com.example.racing", unnamed.DownloadManager.getInstance().getDownloadingList().get(0).appPackName);
    }

    @Test
    public void aCommentsRepliesOfferMoreUntilTheLastPage() throws Exception {
        // pageSize is static, so the finally block puts back 10 even when an assertion fails, or
        // one page per request would carry over into later tests.
        StandInServer.pageSize = 1;
        try {
            Intent replies = new Intent(RuntimeEnvironment.getApplication(), GameCommentActivity.class)
                    .putExtra("game_id", "103").putExtra("extra_parent_id", "c1");
            GameCommentActivity comment = Robolectric.buildActivity(GameCommentActivity.class, replies).setup().get();
            android.widget.ListView list = (android.widget.ListView) comment.findViewById(R.id.lv_replies);
            View more = comment.findViewById(R.id.tv_replies_more);
            // With one reply per page, the first load shows one row plus the "more" view; the
            // click fetches page two, after which "more" is GONE.
            await(() -> list.getAdapter().getCount() == 1);
            assertEquals(View.VISIBLE, more.getVisibility());
            more.performClick();
            await(() -> list.getAdapter().getCount() == 2);
            assertEquals(View.GONE, more.getVisibility());
        } finally {
            StandInServer.pageSize = 10;
        }
    }

    @Test
    public void serverAndStrategyTabsList() throws Exception {
        final GameDetailActivity detail = open("103");
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.pager);
        tabs.setCurrentItem(2);
        // The server tab's views exist only once page 2 is laid out, so the wait is for the view
        // rather than its text.
        await(() -> detail.findViewById(R.id.tv_server_name) != null);
        assertEquals("群雄九服", text(detail, R.id.tv_server_name));
        // The "no servers" tip stays hidden under a listed server.
        assertTrue(detail.findViewById(R.id.scroll).isShown());
        // isShown also checks ancestors, so the list scroll must be on screen and the no-data tip
        // must not be.
        assertFalse(detail.findViewById(R.id.tv_nodata_tips_game_raiders_fragment).isShown());
        tabs.setCurrentItem(3);
        await(() -> detail.findViewById(R.id.tv_information_title) != null);
        assertEquals("星际远征新版本上线", text(detail, R.id.tv_information_title));
    }

    private static String detailString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void clickText(View view, String text) {
        // Clicks every TextView whose text matches and that has a click listener, not just the
        // first, and skips matching labels with no listener. It descends only into ViewGroups, so
        // a match inside a non-group view is not reached.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
