/*
 * Hosts the find screen and its boutique page under Robolectric against a StandInServer started
 * for each test, then checks the pages, texts and counts they show and the screens their buttons
 * and rows open. opened() reads the class of the next started activity, so each button check
 * consumes one intent. The boutique tests wait for the list's game rows before reading headers,
 * footer and banners, since all of it loads asynchronously. One test also checks that a reload
 * leaves the number of download-state receivers unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.host;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.gift.ui.GiftActivity;
import com.jalvaza.lewan.lib.resource.SoleActivity;
import com.jalvaza.lewan.lib.resource.TypeVipActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.resource.main.Find_BoutiqueCrackActivity;
import com.jalvaza.lewan.lib.resource.newservice.NewGameActivity;
import com.jalvaza.lewan.lib.resource.online.OnlineGameActivity;
import com.jalvaza.lewan.lib.search.GameSearchActivity;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The find screen and its boutique page, added as the main screen adds them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class FindScreenTest {

    /**
     * Reassigned when a test restarts the server, so tearDown stops the current instance.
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
     * getNextStartedActivity takes the intent off Robolectric's queue, so successive calls return
     * successive screens.
     */
    private static String opened(FragmentActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void findScreenHasFivePagesAHintFromHotKeywordsAndItsButtons() throws Exception {
        // The keyword is stored before the fragment is made, so the hint can cycle to it.
        SearchHotKeyBeanDB.getInstance().insertKey("星际远征", 1);
        GameFindFragment find = new GameFindFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DragLayout drawer = new DragLayout(activity);
        // The drawer is handed over before the fragment is added, so the left button below has a
        // DragLayout to open.
        find.setDragLayout(drawer);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        ViewPager pager = (ViewPager) find.getView().findViewById(R.id.vPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("专题", pager.getAdapter().getPageTitle(4));
        find.setCurrentPage(4);
        assertEquals(4, pager.getCurrentItem());

        TextView hint = (TextView) find.getView().findViewById(R.id.main_search_text);
        // The hint turns every 3 s through every keyword the app knows, so this may take a while.
        for (int i = 0; i < 30 && !hint.getText().toString().contains("星际远征"); i++) {
            support.Screens.settle(1000);
        }
        // The search box passes the hint's keyword and type 1 to the search screen.
        find.getView().findViewById(R.id.ll_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("星际远征", search.getStringExtra("hot_search"));
        assertEquals(1, search.getIntExtra("type_search", 0));

        find.getView().findViewById(R.id.btn_download_badge).performClick();
        assertEquals(Game_DownLoadActivity.class.getName(), opened(activity));
        find.getView().findViewById(R.id.iv_left_screen_game_find).performClick();
        assertEquals(DragLayout.Status.Open, drawer.getStatus());
    }

    @Test
    public void boutiquePageShowsBannersBlocksAndTheEndlessListAndOpensScreens() throws Exception {
        FindBoutiqueFragment boutique = new FindBoutiqueFragment();
        FragmentActivity activity = host(boutique);
        ListView list = ((PullToRefreshListView) boutique.getView().findViewById(R.id.lst_game_find_boutique)).getRefreshableView();
        // The adapter count includes header and footer views, so both are subtracted to leave the
        // four game rows.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
        assertEquals(4, ((BannerViewPager) boutique.getView().findViewById(R.id.vp_ad_boutique_list_header)).getAdapter().getCount());
        assertEquals(2, ((BannerViewPager) boutique.getView().findViewById(R.id.rcv_horizontal_list)).getAdapter().getCount());
        // The last page brings the category grid into the footer.
        android.view.ViewGroup footer = (android.view.ViewGroup) boutique.getView().findViewById(R.id.rl_footer_view_game_find_listview_footer);
        // Exactly one child: the footer holds the category grid once.
        assertEquals(1, footer.getChildCount());
        // The strategy block's first article heads the list and opens.
        assertEquals(View.VISIBLE, boutique.getView().findViewById(R.id.ll_article_title_boutique_list_header).getVisibility());
        assertEquals("星际远征新版本上线", ((TextView) boutique.getView().findViewById(R.id.tv_article_title_boutique_list_header)).getText().toString());
        boutique.getView().findViewById(R.id.ll_article_title_boutique_list_header).performClick();
        assertEquals("201", shadowOf(activity).getNextStartedActivity().getStringExtra("resource_id"));

        // Position getHeaderViewsCount() is the first game row; its detail intent carries
        // best_list as where it came from.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("best_list", detail.getStringExtra("from"));

        // Buttons and screens are paired by index, so the third button must open SoleActivity and
        // so on; opened() takes each intent off the queue in turn.
        int[] buttons = {R.id.tv_pojie_boutique_ad, R.id.tv_net_game_boutique_ad, R.id.tv_gift_boutique_ad, R.id.tv_gong_lue_boutique_ad, R.id.tv_new_game_vip, R.id.tv_more_game};
        Class<?>[] screens = {Find_BoutiqueCrackActivity.class, OnlineGameActivity.class, SoleActivity.class, GiftActivity.class, TypeVipActivity.class, NewGameActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            boutique.getView().findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), opened(activity));
        }

        // A pull reloads the page: the recommendations' old pages let their receivers go.
        Intent state = new Intent("com.lectek.action.downloadStateChange");
        // Receivers for the download-state action are counted before the reload.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(state).size();
        BannerViewPager recommended = (BannerViewPager) boutique.getView().findViewById(R.id.rcv_horizontal_list);
        // The old adapter is kept to tell when the reload has set a new one.
        Object pages = recommended.getAdapter();
        boutique.onRefresh(null);
        await(() -> recommended.getAdapter() != pages);
        // The same count afterwards means the old recommendation pages unregistered as many
        // receivers as the new ones registered.
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(state).size());
    }

    @Test
    public void boutiquePageErrorShowsTheNoNetworkViewAndRetries() throws Exception {
        // Stopping the server first makes the initial load fail and show today_nonetwork.
        server.stop();
        FindBoutiqueFragment boutique = new FindBoutiqueFragment();
        host(boutique);
        View noNetwork = boutique.getView().findViewById(R.id.today_nonetwork);
        await(() -> noNetwork.getVisibility() == View.VISIBLE);
        server = StandInServer.start();
        // With the server back, tapping the no-network view retries; the view hides once the four
        // rows arrive.
        noNetwork.performClick();
        ListView list = ((PullToRefreshListView) boutique.getView().findViewById(R.id.lst_game_find_boutique)).getRefreshableView();
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    @Test
    public void aListScreenOfTheBoutiqueButtonsListsItsGames() throws Exception {
        OnlineGameActivity online = Robolectric.buildActivity(OnlineGameActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) online.findViewById(R.id.lst_game)).getRefreshableView();
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("网络游戏", ((TextView) online.findViewById(R.id.tv_title)).getText().toString());
    }
}
