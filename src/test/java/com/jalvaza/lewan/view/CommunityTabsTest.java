/*
 * Runs CommunityMainActivity under Robolectric against a StandInServer started fresh for each
 * test, and checks each bottom-bar tab's content, the screens its buttons start, login prompts and
 * reloads after login, logout and pulls. setUp and tearDown bracket every test: the server's
 * version code is set equal to the app's, the static channel id is saved and later restored, the
 * current user is cleared, and the server is stopped, so a test that changes AppSettings or logs
 * in leaves nothing behind. The helpers start(), tab(), row() and opened() hide the waiting that
 * asynchronous loads and RecyclerView layout need. server.paths records the request paths, and
 * tests assert on which requests were or were not sent.
 */
package com.jalvaza.lewan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.logIn;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import unnamed.LoginDialog;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.mine.ui.PersonalSettingActivity;
import com.jalvaza.lewan.lib.mine.ui.UserNewsActivity;
import com.jalvaza.lewan.lib.ui.SplashLoadingActivity;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.main.CommunityMainActivity;
import com.jalvaza.lewan.view.activitys.post.NewestPost;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.meldario.libcommunity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.AccountManager;
import unnamed.AppSettings;
import unnamed.PostAdapter;
import unnamed.PrefsUtils;

/** The community main screen and its four tabs, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class CommunityTabsTest {

    /**
     * Tests set latestVersionCode and liveUiShow on this before building a screen, and read its
     * paths list afterwards.
     */
    private StandInServer server;
    /**
     * AppSettings.CHANNEL_ID is static, so a channel assigned in one test would carry into later
     * tests unless tearDown puts this value back.
     */
    private String channel;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // With the server's latest version equal to the app's own, the start-up check finds
        // nothing newer. aNewerVersionIsOfferedAndPutOffForTheDay raises it by one to get the
        // update dialog.
        server.latestVersionCode = AppSettings.VERSION_CODE;
        channel = AppSettings.CHANNEL_ID;
    }

    @After
    public void tearDown() {
        AppSettings.CHANNEL_ID = channel;
        // Undoes any logIn() so the next test starts logged out.
        AccountManager.getInstance().setCurrentUser(null);
        server.stop();
    }

    private CommunityMainActivity start() throws Exception {
        // setup() runs the activity through create, start, resume and visible, so the tabs' first
        // loads begin here.
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        RecyclerView posts = (RecyclerView) main.findViewById(R.id.frag_community_new_recyclerList);
        // The list always holds a header and a footer, so a count above two means at least one
        // post has arrived and callers can use the community data at once.
        await(() -> posts.getAdapter().getItemCount() > 2);
        return main;
    }

    /**
     * The tests use positions 0 for the block tab, 1 for community, 2 for attention and 3 for
     * mine. The view returned is looked up after the switch and settle, and callers keep it for
     * later lookups even after they change tabs again.
     */
    private static View tab(CommunityMainActivity main, int position) throws Exception {
        ((BottomNavigationBar) main.findViewById(R.id.main_bottom_bar)).selectTab(position);
        // A fixed wait rather than a condition, giving the newly selected fragment time to attach
        // and start its loads.
        support.Screens.settle(2000);
        return main.findViewById(R.id.game_replace_root);
    }

    /**
     * RecyclerView only creates holders for positions that are laid out. Scrolling first and then
     * waiting makes the lookup on the return line non-null, so row(posts, 5) can reach the footer
     * below the visible area.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String opened(CommunityMainActivity main) {
        // getNextStartedActivity takes intents off the shadow's queue in order, so each call
        // checks the launch after the previous one. When nothing was started it returns null, and
        // this line then throws.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void hepaiOffChannelStartsCommunityWithFourTabsCommunityFirst() throws Exception {
        // Set before the splash is created, so its routing reads this channel.
        AppSettings.CHANNEL_ID = "lewan_m_bm01";
        server.liveUiShow = 1;
        // Only create() runs, because the splash picks its next screen during creation and the
        // test just inspects that Intent.
        SplashLoadingActivity splash = Robolectric.buildActivity(SplashLoadingActivity.class).create().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CommunityMainActivity.class.getName(), next.getComponent().getClassName());

        // Building the main screen from the splash's own Intent keeps any extras the splash put on
        // it.
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, next).setup().get();
        BottomNavigationBar bar = (BottomNavigationBar) main.findViewById(R.id.main_bottom_bar);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("live") != null);
        // Position 1 is the community tab, so the community tab is selected first among the four.
        assertEquals(1, bar.getCurrentSelectedPosition());
        // Starting from empty prefs, the first launch stores the count as the string "1".
        assertEquals("1", PrefsUtils.get(main, "launch_stats", "launch_count", ""));
        // No newer version: the start-up check stays silent.
        assertEquals(0, PrefsUtils.get(main, "sys_parameter", "navigate_new_version", -1));
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("live"));
    }

    @Test
    public void aNewerVersionIsOfferedAndPutOffForTheDay() throws Exception {
        server.latestVersionCode = AppSettings.VERSION_CODE + 1;
        CommunityMainActivity main = start();
        android.app.Dialog update = null;
        // Other dialogs may also be shown at start. The update dialog is recognised by its
        // download_appname view, and the last match wins. If none matches, update stays null and
        // the next assertion throws.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(com.jalvaza.lewan.lib.R.id.download_appname) != null) {
                update = shown;
            }
        }
        assertTrue(update.isShowing());
        assertEquals("修复了一些问题", ((TextView) update.findViewById(com.jalvaza.lewan.lib.R.id.download_appname)).getText().toString());
        // Cancelling must both close the dialog and store a positive time under
        // send_navigate_update_time. The -1L default makes a missing key fail the check.
        update.findViewById(com.jalvaza.lewan.lib.R.id.download_cancel).performClick();
        assertFalse(update.isShowing());
        assertTrue((Long) PrefsUtils.get(main, "send_record", "send_navigate_update_time", -1L) > 0);
    }

    @Test
    public void communityTabShowsBannersPostsAndOpensTheirScreens() throws Exception {
        CommunityMainActivity main = start();
        RecyclerView posts = (RecyclerView) main.findViewById(R.id.frag_community_new_recyclerList);
        // Header, the four posts newest first, one footer.
        assertEquals(6, posts.getAdapter().getItemCount());
        // Adapter position 1 is the first post, just after the header.
        TextView firstAuthor = (TextView) row(posts, 1).findViewById(R.id.communityPostUserName);
        assertEquals("新手", firstAuthor.getText().toString());

        main.findViewById(R.id.include_post_recycler_bntNewPost).performClick();
        Intent newest = shadowOf(main).getNextStartedActivity();
        assertEquals(NewestPost.class.getName(), newest.getComponent().getClassName());
        // NewestPost receives the id of the button that opened it as its extra.
        assertEquals(R.id.include_post_recycler_bntNewPost, newest.getIntExtra("NewestPostExtra", 0));
        main.findViewById(R.id.include_post_recycler_bntHotGameList).performClick();
        assertEquals(AttentionGameActivity.class.getName(), opened(main));
        main.findViewById(R.id.include_post_recycler_bntMyAttention).performClick();
        // Logged out, the follow list cannot open, so a login dialog appears instead.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Tapping the banner image opens the game it points at, here resource id "101" from the
        // server's data.
        main.findViewById(com.jalvaza.lewan.lib.R.id.loop_icon).performClick();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameInfoDetailActivityNew.class.getName(), game.getComponent().getClassName());
        assertEquals("101", game.getStringExtra("gameinfo_detail_resource_id_extra"));

        // Logged out, follow asks for a login and sends nothing.
        row(posts, 1).findViewById(R.id.communityPostBtnAttention).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // The follow request path must be absent, so the tap stopped at the login prompt.
        assertFalse(server.paths.contains("/v1/member/favorite/add-resource"));

        // A pull reloads the tab and keeps one footer.
        support.Screens.pull(main.findViewById(R.id.frag_community_new_rLayout), 300);
        // Waits until a carousel request is recorded after the first entry of paths, so the reload
        // has begun before the settle.
        await(() -> server.paths.lastIndexOf("/v1/community/carousel") > 0);
        support.Screens.settle(2000);
        // Still 6 after the reload, so the posts were replaced rather than appended and the footer
        // was not added twice.
        assertEquals(6, posts.getAdapter().getItemCount());
        ((android.view.ViewGroup) row(posts, 5)).getChildAt(0).performClick();
        assertEquals(NewestPost.class.getName(), opened(main));
    }

    @Test
    public void aFollowShowsInEveryTabThroughTheOneBus() throws Exception {
        // Logging in before start() makes every tab load as that user from the first request.
        logIn();
        CommunityMainActivity main = start();
        View block = tab(main, 0);
        GridView followed = (GridView) block.findViewById(R.id.community_blockAttentionGridView);
        assertEquals(View.VISIBLE, block.findViewById(R.id.community_blockAttentionEmpty).getVisibility());
        tab(main, 1);
        RecyclerView posts = (RecyclerView) main.findViewById(R.id.frag_community_new_recyclerList);
        // A tap on the first post starts PostDetail. The test then builds that Intent into a real
        // activity, so the follow happens in a second screen.
        row(posts, 1).performClick();
        PostDetail detail = Robolectric.buildActivity(PostDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The follow happens in PostDetail, yet the assertions below read views held by the main
        // screen. The change has to reach both tabs from the other activity.
        detail.findViewById(R.id.communityPostBtnAttention).performClick();

        // The block tab reloads its followed games; the community tab marks the game's posts.
        await(() -> followed.getAdapter() != null && followed.getAdapter().getCount() == 1);
        assertEquals("三国战记", ((CommunityGameItemBean) followed.getAdapter().getItem(0)).getName());
        // The hot and browse grids still show four games each after the block tab reloads.
        assertEquals(4, ((GridView) block.findViewById(R.id.community_blockHotGridView)).getAdapter().getCount());
        assertEquals(4, ((GridView) block.findViewById(R.id.community_blockBrowseGridView)).getAdapter().getCount());
        assertEquals(View.GONE, block.findViewById(R.id.community_blockAttentionEmpty).getVisibility());
        TextView follow = (TextView) row(posts, 1).findViewById(R.id.communityPostBtnAttention);
        assertEquals("已关注", follow.getText().toString());
        View attention = tab(main, 2);
        GridView grid = (GridView) attention.findViewById(R.id.include_post_recycler_GridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

        // A followed game's button takes no tap: the game stays followed on every tab.
        tab(main, 1);
        // follow is the view captured before the tab switch. Tapping it again must not unfollow,
        // which the text on the next line and the single followed game confirm.
        follow.performClick();
        support.Screens.settle(1000);
        assertEquals("已关注", ((TextView) row(posts, 1).findViewById(R.id.communityPostBtnAttention)).getText().toString());
        assertEquals(1, followed.getAdapter().getCount());

        // Praise, then praise again: the post is praised, then not.
        PostAdapter adapter = (PostAdapter) posts.getAdapter();
        row(posts, 1).findViewById(R.id.communityPostBtnPraise).performClick();
        // Data index 0 is the post at adapter position 1, because the header takes position 0.
        await(() -> adapter.getData().get(0).getIs_praised() == 1);
        row(posts, 1).findViewById(R.id.communityPostBtnPraise).performClick();
        await(() -> adapter.getData().get(0).getIs_praised() == 0);
        // Praise and un-praise both go to the same path, so the toggle sends exactly two requests.
        assertEquals(2, java.util.Collections.frequency(server.paths, "/v1/resource/comment-praise"));
    }

    @Test
    public void loggingInAndOutWhileOpenReloadsTheTabs() throws Exception {
        CommunityMainActivity main = start();
        View block = tab(main, 0);
        View mine = tab(main, 3);
        TextView name = (TextView) mine.findViewById(R.id.community_mine_userName);
        assertEquals("点击登录", name.getText().toString());

        logIn();
        // logIn() alone does not notify the open screen. This broadcast action is what the tabs
        // react to.
        main.sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
        await(() -> "玩家一号".equals(name.getText().toString()));
        await(() -> server.paths.contains("/v1/community/my-favorite"));
        // Exactly one my-favorite request follows a single login broadcast, even with several tabs
        // already created.
        assertEquals(1, java.util.Collections.frequency(server.paths, "/v1/community/my-favorite"));

        // The test sends no broadcast here. The name and the block tab's empty view still revert,
        // so logout(main) alone reaches the open tabs.
        AccountManager.getInstance().logout(main);
        await(() -> "点击登录".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, block.findViewById(R.id.community_blockAttentionEmpty).getVisibility());
    }

    @Test
    public void blockTabMoreOpensGameListsAndItsEmptyFollowAsksForLogin() throws Exception {
        CommunityMainActivity main = start();
        View block = tab(main, 0);
        GridView hot = (GridView) block.findViewById(R.id.community_blockHotGridView);
        await(() -> hot.getAdapter() != null);
        // Logged out, the block tab never requests the user's followed games.
        assertFalse(server.paths.contains("/v1/community/my-favorite"));
        block.findViewById(R.id.community_blockHotMoreList).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(AttentionGameActivity.class.getName(), more.getComponent().getClassName());
        // AttentionGameActivity receives the id of the view that opened it.
        assertEquals(R.id.community_blockHotMoreList, more.getIntExtra("gameattentionextra", 0));
        // Logged out, the empty followed-games area asks for a login.
        block.findViewById(R.id.community_blockAttentionEmpty).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void attentionTabShowsTheUsersPostsOnlyWhenLoggedIn() throws Exception {
        CommunityMainActivity main = start();
        View attention = tab(main, 2);
        assertEquals("登录后查看已评论游戏列表",
                ((TextView) attention.findViewById(R.id.myAttentionFrag_PostEmpty)).getText().toString());
        // Logged out, the attention tab sends no my-favorite request.
        assertFalse(server.paths.contains("/v1/community/my-favorite"));
        // A pull while logged out loads nothing and ends; logged in, the next pull loads.
        support.Screens.pull(attention.findViewById(R.id.myAttentionFrag_SmartRefreshLayout), -300);
        logIn();
        main.sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
        await(() -> server.paths.contains("/v1/community/my-favorite"));
        // Taking the count before the pull lets the await below detect a new comment-list request
        // rather than an earlier one.
        int loads = java.util.Collections.frequency(server.paths, "/v1/community/comment-list");
        support.Screens.pull(attention.findViewById(R.id.myAttentionFrag_SmartRefreshLayout), -300);
        await(() -> java.util.Collections.frequency(server.paths, "/v1/community/comment-list") > loads);
        // Clearing the user and finishing lets the next part start a fresh activity that loads as
        // logged in from the start.
        AccountManager.getInstance().setCurrentUser(null);
        main.finish();

        logIn();
        main = start();
        attention = tab(main, 2);
        RecyclerView posts = (RecyclerView) attention.findViewById(R.id.myAttentionFrag_xListView);
        await(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, attention.findViewById(R.id.community_game_detailNoComment).getVisibility());
        // Adapter position 1 holds the logged-in user's own post.
        assertEquals("玩家一号", ((TextView) row(posts, 1).findViewById(R.id.communityPostUserName)).getText().toString());
    }

    @Test
    public void mineTabListsStrategiesAndOpensItsScreens() throws Exception {
        CommunityMainActivity main = start();
        View mine = tab(main, 3);
        mine.findViewById(R.id.community_mine_accountLoad).performClick();
        // Logged out, the account row asks for a login instead of opening settings.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        main.finish();

        logIn();
        main = start();
        mine = tab(main, 3);
        ListView list = (ListView) mine.findViewById(R.id.community_mine_attentionList);
        await(() -> support.Screens.rows(list) == 1);
        assertEquals("玩家一号", ((TextView) mine.findViewById(R.id.community_mine_userName)).getText().toString());
        support.Screens.pull(mine.findViewById(R.id.community_mine_refreshLayout), 300);
        // Two article-list requests means the first load plus the pull's reload.
        await(() -> java.util.Collections.frequency(server.paths, "/v1/article/list") == 2);
        support.Screens.settle(2000);
        // Still one row after the reload, so the list was replaced rather than doubled.
        assertEquals(1, support.Screens.rows(list));
        // Position 1 opens the article with resource id "201" even though rows() reports one row.
        list.performItemClick(null, 1, 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("201", article.getStringExtra("resource_id"));

        mine.findViewById(R.id.community_mine_accountLoad).performClick();
        assertEquals(PersonalSettingActivity.class.getName(), opened(main));
        mine.findViewById(R.id.community_mine_bntAttention).performClick();
        assertEquals(AttentionGameActivity.class.getName(), opened(main));
        mine.findViewById(R.id.community_mine_bntMsg).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(UserNewsActivity.class.getName(), news.getComponent().getClassName());
        // The news screen is told to show its community type through extra_type.
        assertEquals(UserNewsActivity.TYPE_COMMUNITY, news.getIntExtra("extra_type", -1));
    }
}
