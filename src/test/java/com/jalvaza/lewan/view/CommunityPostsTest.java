/*
 * Covers the community screens against a StandInServer started for each test, with the user
 * cleared and pageSize put back in tearDown. Tests chain screens: a click records the started
 * Intent through shadowOf, and open builds that Intent into the next activity. Lists are refreshed
 * or paged with support.Screens.pull, where a positive distance reloads and a negative one loads
 * more. Follow actions are checked by collecting the CommunityGameItemBean events posted on
 * RxEventBus.
 */
package com.jalvaza.lewan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.logIn;
import static support.Screens.pull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.mine.UserDetailActivity;
import com.jalvaza.lewan.view.activitys.post.NewestPost;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.jalvaza.lewan.view.activitys.post.PostEditActivity;
import com.meldario.libcommunity.R;
import com.trello.rxlifecycle2.RxLifecycle;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;
import standin.StandInServer;
import unnamed.AccountManager;
import unnamed.LoginDialog;
import unnamed.PostAdapter;
import unnamed.RxEventBus;

/** The community's post list, post detail, writing a post, the game page and the game lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class CommunityPostsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // Logging out here covers every test that called logIn, and resetting pageSize covers
        // gameListsFollowPageAndSkipTheFollowedListWhenLoggedOut, which sets it without a finally
        // block.
        AccountManager.getInstance().setCurrentUser(null);
        StandInServer.pageSize = 10;
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component already in the Intent, so intents captured from a click
        // can be rebuilt as the named screen.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static NewestPost posts(int button) throws Exception {
        // The extra is the id of the list button to act on, which chooses between the hot and
        // newest lists; the wait needs at least one row.
        NewestPost list = open(NewestPost.class, new Intent().putExtra("NewestPostExtra", button));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.newest_postList);
        await(() -> rows.getAdapter().getItemCount() > 0);
        return list;
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // RecyclerView binds holders only for positions it has laid out, so the row is scrolled to
        // and waited for before its holder is read.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The post detail as a row of the hot list opens it. */
    private static PostDetail detailOfHotPost() throws Exception {
        NewestPost hot = posts(R.id.include_post_recycler_bntHotPost);
        row((RecyclerView) hot.findViewById(R.id.newest_postList), 0).performClick();
        Intent detail = shadowOf(hot).getNextStartedActivity();
        assertEquals(PostDetail.class.getName(), detail.getComponent().getClassName());
        return open(PostDetail.class, detail);
    }

    @Test
    public void postListShowsTheButtonsTypeAndReloadsAndPraises() throws Exception {
        logIn();
        NewestPost hot = posts(R.id.include_post_recycler_bntHotPost);
        RecyclerView rows = (RecyclerView) hot.findViewById(R.id.newest_postList);
        // The hot list has one post, and the newest list has four with "c4" first.
        assertEquals(1, rows.getAdapter().getItemCount());
        NewestPost newest = posts(R.id.include_post_recycler_bntNewPost);
        RecyclerView all = (RecyclerView) newest.findViewById(R.id.newest_postList);
        assertEquals(4, all.getAdapter().getItemCount());
        assertEquals("c4", ((PostAdapter) all.getAdapter()).getData().get(0).getId());

        row(all, 0).findViewById(R.id.communityPostBtnPraise).performClick();
        // The praise is checked on the adapter's data rather than on the row view.
        await(() -> ((PostAdapter) all.getAdapter()).getData().get(0).getIs_praised() == 1);
        // The request count is taken before the pull so the wait can tell the reload's request
        // apart from the first load.
        int loads = java.util.Collections.frequency(server.paths, "/v1/community/comment-list");
        pull(newest.findViewById(R.id.newest_mSmartRefreshLayout), 300);
        await(() -> java.util.Collections.frequency(server.paths, "/v1/community/comment-list") > loads);
        // Gives the reload's reply time to replace the data before the praise is read again.
        support.Screens.settle(2000);
        // The reload comes back with the praise the stand-in kept.
        assertEquals(1, ((PostAdapter) all.getAdapter()).getData().get(0).getIs_praised());
        // The back arrow finishes the screen through the activity stack.
        ((android.view.ViewGroup) newest.findViewById(R.id.newest_titleBar)).getChildAt(0).performClick();
        // The first child of the title bar is taken to be the back arrow.
        assertTrue(newest.isFinishing());
    }

    /** The first reply's row, wherever the list has scrolled. */
    private static View firstReply(ListView replies) {
        // Subtracting the first visible position from the header count gives the child index, so
        // with one header and no scroll this is child 1. Once the first reply scrolls off, the
        // index goes negative and getChildAt returns null.
        return replies.getChildAt(replies.getHeaderViewsCount() - replies.getFirstVisiblePosition());
    }

    @Test
    public void postDetailShowsRepliesTakesAReplyAndFollowsTheGame() throws Exception {
        PostDetail detail = detailOfHotPost();
        ListView replies = (ListView) detail.findViewById(R.id.post_detail_replyList);
        // The hot post has two replies before any are added.
        await(() -> support.Screens.rows(replies) == 2);
        assertEquals("玩家一号", ((TextView) detail.findViewById(R.id.communityPostUserName)).getText().toString());
        assertEquals("三国战记", ((TextView) detail.findViewById(R.id.post_detail_gameName)).getText().toString());

        // Logged out: replying and following ask for a login.
        detail.findViewById(R.id.post_detail_reply_send).performClick();
        // Logged out, both send and follow show a LoginDialog, and the first one is dismissed
        // before the second click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.communityPostBtnAttention).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        logIn();
        firstReply(replies).findViewById(R.id.item_reply_btnPraise).performClick();
        // The praise count shows on the row's count label once the server replies.
        await(() -> "1".equals(((TextView) firstReply(replies).findViewById(R.id.item_reply_count)).getText().toString()));
        ((EditText) detail.findViewById(R.id.post_detail_reply_content)).setText("   ");
        detail.findViewById(R.id.post_detail_reply_send).performClick();
        // Whitespace-only content is refused before any request.
        assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.post_detail_reply_content)).setText("我也来说两句");
        detail.findViewById(R.id.post_detail_reply_send).performClick();
        await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        pull(detail.findViewById(R.id.post_detail_smartRefreshLayout), 300);
        // The sent reply shows up only after a pull-to-refresh, as a third row.
        await(() -> support.Screens.rows(replies) == 3);

        List<CommunityGameItemBean> events = new ArrayList<>();
        // Bound to a fresh PublishSubject that nothing else references, so nothing can end the
        // subscription during the test.
        RxEventBus.getInstance().subscribe(RxLifecycle.bind(PublishSubject.create()), CommunityGameItemBean.class, events::add);
        TextView follow = (TextView) detail.findViewById(R.id.communityPostBtnAttention);
        follow.performClick();
        await(() -> !events.isEmpty());
        assertEquals("已关注", follow.getText().toString());
        assertEquals("103", events.get(0).getId());
        // The follow posts the game with id 103 and is_favorite 1.
        assertEquals(1, events.get(0).getIs_favorite());

        // The author area opens the author's page, which lists the author's posts.
        detail.findViewById(R.id.communityPostUserRoot).performClick();
        Intent author = shadowOf(detail).getNextStartedActivity();
        UserDetailActivity user = open(UserDetailActivity.class, author);
        ListView userPosts = (ListView) user.findViewById(R.id.user_detailXListView);
        // The author's page lists one post and shows the same author name as the post detail.
        await(() -> support.Screens.rows(userPosts) == 1);
        assertEquals("玩家一号", ((TextView) user.findViewById(R.id.user_detailName)).getText().toString());
    }

    @Test
    public void postDetailWithoutItsPostStaysEmpty() throws Exception {
        logIn();
        // An empty Intent gives the detail no post, so even a logged-in send with text must not
        // post a reply.
        PostDetail detail = open(PostDetail.class, new Intent());
        ((EditText) detail.findViewById(R.id.post_detail_reply_content)).setText("hello");
        detail.findViewById(R.id.post_detail_reply_send).performClick();
        support.Screens.settle(2000);
        assertFalse(server.paths.contains("/v1/resource/comment-post"));
    }

    @Test
    public void gamePageShowsTheGameItsPostsAndOpensWritingAPostWithAPhoto() throws Exception {
        GameInfoDetailActivityNew game = open(GameInfoDetailActivityNew.class,
                new Intent().putExtra("gameinfo_detail_resource_id_extra", "103"));
        RecyclerView posts = (RecyclerView) game.findViewById(R.id.community_game_detailListView);
        // Game 103's page lists five items.
        await(() -> posts.getAdapter().getItemCount() == 5);
        assertEquals("三国战记", ((TextView) game.findViewById(R.id.community_game_detailName)).getText().toString());
        game.findViewById(R.id.community_game_detailBtnEditPost).performClick();
        // Writing a post needs a login first.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        logIn();
        TextView follow = (TextView) game.findViewById(R.id.community_game_detailBtnAttention);
        follow.performClick();
        await(() -> "已关注".equals(follow.getText().toString()));
        game.findViewById(R.id.community_game_detailBtnEditPost).performClick();
        PostEditActivity edit = open(PostEditActivity.class, shadowOf(game).getNextStartedActivity());
        // The edit screen's label names the game the post goes to.
        assertEquals("发布到: 三国战记", ((TextView) edit.findViewById(R.id.post_comment_gameName)).getText().toString());

        // Searches only the title bar's direct children.
        TextView publish = findText((android.view.ViewGroup) edit.findViewById(R.id.post_edit_titleBar), "发布");
        publish.performClick();
        // Publishing with no text is refused with a toast.
        assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());

        // The camera, once storage may be read, takes the picture into the app's file.
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage first lets the image click go on to the camera.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.post_comment_btmSelectImg).performClick();
        // A one-element array lets the lambda keep the capture intent. Each poll takes one
        // started-for-result intent and drops any that is not ACTION_IMAGE_CAPTURE.
        Intent[] camera = new Intent[1];
        await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(edit).getNextStartedActivityForResult();
            if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                camera[0] = next.intent;
            }
            return camera[0] != null;
        });
        File picture = new File(app.getCacheDir(), "capture/capture_0.jpg");
        // Writes an 8x8 PNG into capture/capture_0.jpg in the cache dir, so a file is already
        // there when the results arrive.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A capture the user cancelled takes no picture, not even the file an earlier one left.
        shadowOf(edit).receiveResult(camera[0], Activity.RESULT_CANCELED, null);
        // A cancelled capture leaves the image area GONE even though the file exists.
        assertEquals(View.GONE, edit.findViewById(R.id.post_comment_ImgRoot).getVisibility());
        shadowOf(edit).receiveResult(camera[0], Activity.RESULT_OK, null);
        // The same intent answered with RESULT_OK and no data shows the image area, so the picture
        // is taken from the file.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.post_comment_ImgRoot).getVisibility());

        ((EditText) edit.findViewById(R.id.post_comment_edit)).setText("新人报到");
        publish.performClick();
        // Publishing with text finishes the screen and toasts success.
        await(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        NewestPost newest = posts(R.id.include_post_recycler_bntNewPost);
        CommunityCommentItemBean mine = ((PostAdapter) ((RecyclerView) newest.findViewById(R.id.newest_postList)).getAdapter()).getData().get(0);
        assertEquals("新人报到", mine.getContent());
        assertEquals("103", mine.getResource_id());
        // The new post comes first in the newest list, with its game id and a picture path ending
        // in ".png".
        assertTrue(mine.getComment_pic().endsWith(".png"));
    }

    private static TextView findText(android.view.ViewGroup group, String text) {
        // Uses contentEquals because getText can return a styled CharSequence rather than a
        // String; returns null when no child matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Test
    public void gameListsFollowPageAndSkipTheFollowedListWhenLoggedOut() throws Exception {
        open(AttentionGameActivity.class, new Intent().putExtra("gameattentionextra", R.id.community_blockAttentionMoreList));
        support.Screens.settle(2000);
        // Logged out, the followed list opens without requesting the favorites.
        assertFalse(server.paths.contains("/v1/member/favorite/resource-list"));

        logIn();
        AttentionGameActivity hot = open(AttentionGameActivity.class,
                new Intent().putExtra("gameattentionextra", R.id.community_blockHotMoreList));
        ListView games = (ListView) hot.findViewById(R.id.game_attention_postList);
        // The hot ranking's tag, the most downloaded first.
        await(() -> games.getAdapter() != null && games.getAdapter().getCount() == 3);
        List<CommunityGameItemBean> events = new ArrayList<>();
        RxEventBus.getInstance().subscribe(RxLifecycle.bind(PublishSubject.create()), CommunityGameItemBean.class, events::add);
        games.getChildAt(0).findViewById(R.id.item_attention_btnAttention).performClick();
        // Each follow posts one event, so the second click is made only after the first event
        // arrives.
        await(() -> events.size() == 1);
        games.getChildAt(1).findViewById(R.id.item_attention_btnAttention).performClick();
        await(() -> events.size() == 2);
        assertEquals("103", events.get(0).getId());
        // The first followed game is 103, and its button reads as followed.
        assertEquals("已关注", ((TextView) games.getChildAt(0).findViewById(R.id.item_attention_btnAttention)).getText().toString());
        // Its row, reused for a game not followed, takes a follow again.
        View reused = games.getAdapter().getView(games.getAdapter().getCount() - 1, games.getChildAt(0), games);
        assertTrue(reused.findViewById(R.id.item_attention_btnAttention).isEnabled());

        // The followed list pages until the stand-in says no more follow.
        StandInServer.pageSize = 1;
        AttentionGameActivity mine = open(AttentionGameActivity.class,
                new Intent().putExtra("gameattentionextra", R.id.community_blockAttentionMoreList));
        ListView followed = (ListView) mine.findViewById(R.id.game_attention_postList);
        // One game per page; a pull of -300 loads the next page.
        await(() -> followed.getAdapter().getCount() == 1);
        pull(mine.findViewById(R.id.game_attention_refreshLayout), -300);
        await(() -> followed.getAdapter().getCount() == 2);
        // Entries on the followed list come with is_favorite 1.
        assertEquals(1, ((CommunityGameItemBean) followed.getAdapter().getItem(1)).getIs_favorite());
        int loads = java.util.Collections.frequency(server.paths, "/v1/member/favorite/resource-list");
        pull(mine.findViewById(R.id.game_attention_refreshLayout), -300);
        support.Screens.settle(2000);
        // Once the server reports no more, a further pull sends no favorites request.
        assertEquals(loads, java.util.Collections.frequency(server.paths, "/v1/member/favorite/resource-list"));

        AttentionGameActivity browse = open(AttentionGameActivity.class,
                new Intent().putExtra("gameattentionextra", R.id.community_browseMoreList));
        ListView all = (ListView) browse.findViewById(R.id.game_attention_postList);
        await(() -> all.getAdapter().getCount() == 1);
        // Clicking a row on the browse list opens that game's page.
        all.performItemClick(null, 0, 0);
        Intent page = shadowOf(browse).getNextStartedActivity();
        assertEquals(GameInfoDetailActivityNew.class.getName(), page.getComponent().getClassName());
    }
}
