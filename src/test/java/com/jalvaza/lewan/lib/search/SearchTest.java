/*
 * Tests GameSearchActivity as opened with a hot keyword and a search type, against a StandInServer
 * whose recorded request paths let tests count requests or rule them out. The search helper types
 * a keyword, fires the IME search action and waits for the loading view to go GONE. The type-1 and
 * type-2 lists in SearchHotKeyBeanDB are checked as the hot keyword cloud and the search history.
 * pageSize is static and put back in tearDown.
 */
package com.jalvaza.lewan.lib.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.KeywordsFlow;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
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
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.AppConfig;

/** The search screen as the find tab opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SearchTest {

    /**
     * Static but reassigned by setUp for every test.
     */
    private static StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // gameSearchPagesAndOpensTheGame sets pageSize to 1 without a finally block, so tearDown
        // puts it back before stopping the server.
        StandInServer.pageSize = 10;
        server.stop();
    }

    private static GameSearchActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSearchActivity.class)
                .putExtra("hot_search", "星际远征").putExtra("type_search", type);
        return Robolectric.buildActivity(GameSearchActivity.class, intent).setup().get();
    }

    private static void search(final GameSearchActivity search, String keyword) throws Exception {
        EditText edit = (EditText) search.findViewById(R.id.edt_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait has to end for searches that send no request too, as in
        // emptyKeywordIsNotSearchedAndOfflineIsToasted, or await would throw there.
        await(() -> search.findViewById(R.id.today_refresh).getVisibility() == View.GONE);
    }

    private static ListView results(GameSearchActivity search) {
        // The results are the ListView inside the pull-to-refresh wrapper; its adapter is what the
        // tests count.
        return ((PullToRefreshListView) search.findViewById(R.id.lst_result)).getRefreshableView();
    }

    @Test
    public void gameSearchPagesAndOpensTheGame() throws Exception {
        // With one result per page, the reported total of two results spans two pages.
        StandInServer.pageSize = 1;
        GameSearchActivity search = open(GameSearchActivity.TYPE_GAME);
        search(search, "游戏");
        assertEquals("2个结果", ((TextView) search.findViewById(R.id.ibtn_result_text)).getText().toString());
        // The end of the list brings the next page, and nothing after the last.
        ListView list = results(search);
        search.onLastItemVisible();
        // The adapter counts two rows besides the results, so a count of 4 means both results are
        // loaded.
        await(() -> list.getAdapter().getCount() - 2 == 2);
        search.onLastItemVisible();
        shadowOf(Looper.getMainLooper()).idle();
        // One request for the first page and one for the second; the second onLastItemVisible,
        // after the last page, sent none.
        assertEquals(2, java.util.Collections.frequency(server.paths, "/v1/resource/search-list"));

        list.performItemClick(null, 2, 0);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), started.getComponent().getClassName());
        // Position 2 opens the game with id 102, passed as the "id" extra.
        assertEquals("102", started.getStringExtra("id"));
    }

    @Test
    public void articleSearchOpensTheArticle() throws Exception {
        GameSearchActivity search = open(GameSearchActivity.TYPE_ARTICLE);
        // A search with no result shows the empty page; the next with results hides it.
        search(search, "无此文章");
        // No matches shows the error layout, and the following search with results hides it again.
        assertEquals(View.VISIBLE, search.findViewById(R.id.err_layout).getVisibility());
        search(search, "攻略");
        assertEquals(View.GONE, search.findViewById(R.id.err_layout).getVisibility());
        ListView list = results(search);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The article is opened by resource_id, not by the "id" extra the game screen uses.
        assertEquals("202", started.getStringExtra("resource_id"));
    }

    @Test
    public void emptyKeywordIsNotSearchedAndOfflineIsToasted() throws Exception {
        GameSearchActivity search = open(GameSearchActivity.TYPE_GAME);
        search(search, " ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertTrue(server.paths.isEmpty());
        // A blank keyword is refused with a toast, sends no request and adds nothing to the type-2
        // history list.
        assertTrue(SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(2).isEmpty());

        // A network type of -1 makes the search toast the network error without sending a request.
        AppConfig.networkType = -1;
        search(search, "游戏");
        assertEquals("网络连接错误，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(server.paths.isEmpty());
    }

    @Test
    public void historyTipsAndHotKeywords() throws Exception {
        // The hot keywords the app fetches at its start fill the cloud.
        Robolectric.buildActivity(com.jalvaza.lewan.lib.ui.SplashLoadingActivity.class).create();
        // Waits for four entries in the type-1 list filled by the splash screen's start-up fetch,
        // before the search screen reads them.
        await(() -> SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(1).size() == 4);
        GameSearchActivity search = open(GameSearchActivity.TYPE_GAME);
        await(() -> ((KeywordsFlow) search.findViewById(R.id.keywordLayout)).getChildCount() == 4);
        search(search, "三国");
        ListView history = (ListView) search.findViewById(R.id.lst_history);
        // One search puts one row in the history list.
        await(() -> history.getAdapter().getCount() == 1);

        // Typing shows the stored keywords that contain the text, searched ones first.
        ((EditText) search.findViewById(R.id.edt_search)).setText("三");
        ListView tips = (ListView) search.findViewById(R.id.lst_auto_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // Both stored entries contain the typed text, and the searched keyword comes before the
        // hot one.
        assertEquals(2, tips.getAdapter().getCount());
        assertEquals("三国", tips.getAdapter().getItem(0));
        assertEquals("三国战记", tips.getAdapter().getItem(1));

        search.findViewById(R.id.rl_history_clean).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The decor view can hold more than one view with the confirm text, so the last one found
        // is clicked.
        dialog.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        assertFalse(search.findViewById(R.id.rl_search_history).getVisibility() == View.VISIBLE);
        // Confirming hides the history section and empties the type-2 list.
        assertTrue(SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(2).isEmpty());
    }
}
