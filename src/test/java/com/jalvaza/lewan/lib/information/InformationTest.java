/*
 * Exercises the article-side screens under Robolectric against a StandInServer: the activities and
 * information tabs, the article web page, the strategy pager and the tips list. Several tests
 * change static state to steer the app: StandInServer.pageSize for paging, AppConfig.networkType
 * for offline mode and AppSettings.CHANNEL_ID for the channel. The server's paths list records
 * request paths, so a test can count how often a list was fetched or check that nothing was asked.
 * Fragments are shown with host and lists are read with rows, scrollToEnd and await.
 */
package com.jalvaza.lewan.lib.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.host;
import static support.Screens.rows;
import static support.Screens.scrollToEnd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.CarouselViewPager;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.search.GameSearchActivity;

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
import unnamed.AccountManager;
import unnamed.ActivitiesFragment;
import unnamed.AppConfig;
import unnamed.InformationFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class InformationTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AccountManager.getInstance().setCurrentUser(null);
    }

    @After
    public void tearDown() {
        // pageSize and networkType are static, so they are put back to 10 and 1 here or later
        // tests would inherit a test's values.
        StandInServer.pageSize = 10;
        AppConfig.networkType = 1;
        server.stop();
    }

    @Test
    public void activitiesTabPagesShowsTheCarouselAndOpensArticles() throws Exception {
        // With two items per page the three activity articles come in two pages: 2 rows first,
        // then 3 after one scroll.
        StandInServer.pageSize = 2;
        ActivitiesFragment tab = new ActivitiesFragment();
        FragmentActivity activity = host(tab);
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.list_activities)).getRefreshableView();
        await(() -> rows(list) == 2);
        // A scroll that ends on the last row brings the next page, and nothing after the last.
        scrollToEnd(list);
        await(() -> rows(list) == 3);
        scrollToEnd(list);
        // After a second scroll at the end and an idle main looper, the list path was requested
        // exactly twice, so no request follows the last page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, java.util.Collections.frequency(server.paths, "/v1/article/activity-list"));
        // The header carousel holds three items.
        assertEquals(3, ((CarouselViewPager) tab.getView().findViewById(R.id.vp_information_header)).getAdapter().getCount());

        // ListView positions count header views, so header count plus 2 picks the third article,
        // 203.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("203", article.getStringExtra("resource_id"));

        tab.getView().findViewById(R.id.ll_search).performClick();
        // This tab's search bar opens search with type_search 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type_search", 0));
    }

    @Test
    public void activitiesTabOfflineShowsTheNoNetworkView() throws Exception {
        // With networkType -1 the tab shows its no-network view and a toast, and server.paths
        // stays empty, proving no request was made.
        AppConfig.networkType = -1;
        ActivitiesFragment tab = new ActivitiesFragment();
        host(tab);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.activities_list_no_network_view).getVisibility());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(server.paths.isEmpty());
        // Set back before the retry so that the reload reaches the server.
        AppConfig.networkType = 1;
        // GameNoNetworkShow's retry brings the list.
        tab.getView().findViewById(R.id.activities_list_no_network_view).performClick();
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.list_activities)).getRefreshableView();
        await(() -> rows(list) == 3);

        // A later page that failed is asked for again at the next end of the list.
        StandInServer.pageSize = 2;
        ActivitiesFragment paged = new ActivitiesFragment();
        host(paged);
        ListView pagedList = ((PullToRefreshListView) paged.getView().findViewById(R.id.list_activities)).getRefreshableView();
        await(() -> rows(pagedList) == 2);
        // With the server stopped, the scroll's next-page request fails; after settle(500) a new
        // server is started, and a second scroll at the end must still bring the third row.
        server.stop();
        scrollToEnd(pagedList);
        support.Screens.settle(500);
        server = StandInServer.start();
        scrollToEnd(pagedList);
        await(() -> rows(pagedList) == 3);
    }

    @Test
    public void informationTabListsArticlesAndSearchesThem() throws Exception {
        InformationFragment tab = new InformationFragment();
        FragmentActivity activity = host(tab);
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.list_information)).getRefreshableView();
        await(() -> rows(list) == 3);
        // The first data row sits at the header count and opens article 201.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("201", shadowOf(activity).getNextStartedActivity().getStringExtra("resource_id"));

        tab.getView().findViewById(R.id.ll_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameSearchActivity.class.getName(), search.getComponent().getClassName());
        // The information tab asks for article search through TYPE_ARTICLE rather than 1.
        assertEquals(GameSearchActivity.TYPE_ARTICLE, search.getIntExtra("type_search", 0));
    }

    @Test
    public void articlePageLoadsAsksForLoginToCollectAndOpensLinks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleWebViewActivity.class).putExtra("resource_id", "202");
        ArticleWebViewActivity page = Robolectric.buildActivity(ArticleWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The lewan.server system property holds the base the page URL must start with, followed
        // by the article detail path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("lewan.server") + "/v1/page/client-article-detail?"));
        // dataLoaded is private, so it is read by reflection and polled until the page has its
        // data before the menu is used.
        java.lang.reflect.Field loaded = ArticleWebViewActivity.class.getDeclaredField("dataLoaded");
        loaded.setAccessible(true);
        await(() -> loaded.getBoolean(page));

        // Collecting needs a login: the dialog says so.
        page.findViewById(R.id.ivPopMenu).performClick();
        // The pop menu is a PopupWindow, taken from the application shadow as the latest one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.lin_collection).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());

        // The JS bridge opens another article.
        ArticleWebViewActivity.JsOpenUrlObject bridge = (ArticleWebViewActivity.JsOpenUrlObject) shadowOf(web).getJavascriptInterface("webview");
        bridge.openArticleDetail("203");
        assertEquals("203", shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("resource_id"));
    }

    @Test
    public void strategyScreenShowsStrategiesThenNews() throws Exception {
        com.jalvaza.lewan.lib.resource.strategy.StrategyActivity strategies =
                Robolectric.buildActivity(com.jalvaza.lewan.lib.resource.strategy.StrategyActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) strategies.findViewById(R.id.pager);
        // The pager's first page is strategies and the second news.
        assertEquals("攻略", pager.getAdapter().getPageTitle(0));
        assertEquals("资讯", pager.getAdapter().getPageTitle(1));
        ListView first = (ListView) strategies.findViewById(R.id.lv_strategy);
        await(() -> first.getAdapter().getCount() == 1);
        // The strategy list holds one entry, whose id is 202.
        assertEquals("202", ((com.jalvaza.lewan.bean.CommunityStrategyInfo) first.getAdapter().getItem(0)).getId());
    }

    @Test
    public void tipsShowOverTheGameListExceptOnTheRebateChannel() throws Exception {
        // Built twice with the same arguments; only CHANNEL_ID differs between the two, and the
        // first shows its tips over four rows.
        unnamed.TipsFragment tips = unnamed.TipsFragment.newInstance(3, false, 0, "0", 1);
        host(tips);
        ListView list = ((PullToRefreshListView) tips.getView().findViewById(R.id.lst_game)).getRefreshableView();
        await(() -> rows(list) == 4);
        assertEquals(View.VISIBLE, tips.getView().findViewById(R.id.tv_tips).getVisibility());

        // With this channel id the tips view must be GONE.
        unnamed.AppSettings.CHANNEL_ID = "lewan_m_bm04";
        unnamed.TipsFragment hidden = unnamed.TipsFragment.newInstance(3, false, 0, "0", 1);
        host(hidden);
        assertEquals(View.GONE, hidden.getView().findViewById(R.id.tv_tips).getVisibility());
    }
}
