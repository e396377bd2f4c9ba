/*
 * Drives the find tab's list pages under Robolectric against a StandInServer started for each
 * test, checking which game ids each tab lists and in what order, which screen a tapped row opens,
 * and how pages behave when rebuilt, failing or offline. Each test hosts a fragment or activity,
 * then waits with await until its ListView holds the expected number of rows, since the data
 * arrives asynchronously. The helpers list and ids read a page's inner ListView and its ids
 * without header rows, and remake rebuilds a fragment's view. Static state that tests change,
 * AppConfig.networkType and StandInServer.pageSize, is set back in tearDown or a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.host;
import static support.Screens.rows;
import static support.Screens.scrollToEnd;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.CarouselViewPager;
import com.jalvaza.lewan.lib.resource.dao.TopicInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.resource.topic.TopicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The find tab's list pages: new games, hot ranking and topics, with the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class FindListsTest {

    /**
     * Reassigned when a test stops the server and starts a new one, so tearDown stops whichever
     * instance is current.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        // networkType is static and two tests set it to -1 to act offline; without this reset the
        // next test would start offline too.
        AppConfig.networkType = 1;
        server.stop();
    }

    /**
     * The page's view must already exist, or getView() is null; getRefreshableView unwraps the
     * pull-to-refresh wrapper to the ListView holding headers, rows and footers.
     */
    private static ListView list(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.lst_game)).getRefreshableView();
    }

    /** The ids of the list's games, in order. */
    private static String ids(ListView list) {
        StringBuilder ids = new StringBuilder();
        // Positions start after the header views, so with one header and four rows it reads
        // positions 1 to 4.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
            // A space goes before every id but the first, giving e.g. "103 101 102 104" with no
            // trailing space; every row item must be a GameListItemInfo or the cast fails.
            ids.append(ids.length() > 0 ? " " : "").append(((com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo) list.getItemAtPosition(i)).getId());
        }
        return ids.toString();
    }

    @Test
    public void newGamesTabsListTheirOwnOrderAndOpenTheGame() throws Exception {
        NewGameFragment newGames = new NewGameFragment();
        FragmentActivity activity = host(newGames);
        // Latest first, then the most downloaded, then this week's most downloaded.
        Fragment today = newGames.getChildFragmentManager().getFragments().get(0);
        await(() -> rows(list(today)) == 4);
        assertEquals("103 101 102 104", ids(list(today)));
        // Position 1 must open 103, the first id listed, so the first game row sits just after one
        // header.
        list(today).performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("id"));
        // A share's end, told by this app, marks the shared game in the list.
        com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo first = (com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo) list(today).getItemAtPosition(1);
        // first is the same object the adapter holds, so the assertion below sees the share flag
        // set on it in place.
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.jalvaza.lewan.share.movie")
                .putExtra("params_share_movie_page_from", 23).putExtra("params_share_movie_recource_info", first));
        // Local broadcasts are handed out through the main looper, so it is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.getIs_share());

        // The tab switch is a fragment transaction run on the main looper, hence the idle before
        // reading the children.
        newGames.getView().findViewById(R.id.btn_welcome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The today list is hidden, not removed, so it keeps index 0 and the new tab's fragment is
        // added at index 1.
        assertTrue(today.isHidden());
        Fragment welcome = newGames.getChildFragmentManager().getFragments().get(1);
        await(() -> rows(list(welcome)) == 4);
        assertEquals("103 102 104 101", ids(list(welcome)));
        newGames.getView().findViewById(R.id.btn_hot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed in the order their tabs were first opened, so week is at 2 because
        // welcome was opened before it.
        Fragment week = newGames.getChildFragmentManager().getFragments().get(2);
        await(() -> rows(list(week)) == 4);
        assertEquals("104 101 103 102", ids(list(week)));

        // The page's view made again starts over at the today list alone.
        remake(newGames);
        // Three children existed before the rebuild and one is left, so the tabs opened earlier
        // are not carried into the new view.
        assertEquals(1, newGames.getChildFragmentManager().getFragments().size());
    }

    /**
     * Detaching destroys the fragment's view and attaching creates it again; commitNow runs each
     * step at once, so the attach follows a finished detach, and the idle flushes work posted by
     * the new view. The page must already be added to a fragment manager.
     */
    private static void remake(Fragment page) {
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotRankingTabsListTheirGamesAndToastOfflineAtTheEnd() throws Exception {
        HotGameParentFragment hot = new HotGameParentFragment();
        host(hot);
        Fragment all = hot.getChildFragmentManager().getFragments().get(0);
        await(() -> rows(list(all)) == 4);
        assertEquals("103 102 104 101", ids(list(all)));
        hot.getView().findViewById(R.id.btn_zhengban).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment authorised = hot.getChildFragmentManager().getFragments().get(1);
        // Only two of the four games belong in this tab, so waiting for four would never end.
        await(() -> rows(list(authorised)) == 2);
        assertEquals("103 104", ids(list(authorised)));
        hot.getView().findViewById(R.id.btn_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment free = hot.getChildFragmentManager().getFragments().get(2);
        await(() -> rows(list(free)) == 2);
        assertEquals("102 101", ids(list(free)));

        // The page's view made again starts over at its first list, and its tabs switch again.
        remake(hot);
        assertEquals(1, hot.getChildFragmentManager().getFragments().size());
        hot.getView().findViewById(R.id.btn_zhengban).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The remade view starts with one child, so this tab is a new fragment at index 1, not the
        // one read before the rebuild.
        Fragment again = hot.getChildFragmentManager().getFragments().get(1);
        await(() -> rows(list(again)) == 2);

        // With networkType at -1, reaching the end of the list shows the offline toast.
        AppConfig.networkType = -1;
        scrollToEnd(list(again));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipCrackOnlineAndSoleScreensListTheirGames() throws Exception {
        // Screens and games are paired by index: each screen must list exactly the ids at the same
        // position of games.
        Class<?>[] screens = {com.jalvaza.lewan.lib.resource.TypeVipActivity.class,
                com.jalvaza.lewan.lib.resource.main.Find_BoutiqueCrackActivity.class,
                com.jalvaza.lewan.lib.resource.online.OnlineGameActivity.class,
                com.jalvaza.lewan.lib.resource.SoleActivity.class};
        String[] games = {"101 104", "103 104", "101 103", "102"};
        for (int i = 0; i < screens.length; i++) {
            android.app.Activity screen = Robolectric.buildActivity((Class<? extends android.app.Activity>) screens[i]).setup().get();
            ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lst_game)).getRefreshableView();
            // The expected row count comes from the id string, e.g. "102" gives 1 and "101 104"
            // gives 2; it is held in its own local so the lambda can capture it.
            int count = games[i].split(" ").length;
            await(() -> rows(list) == count);
            assertEquals(games[i], ids(list));
        }
    }

    @Test
    public void gameListWithNothingLoadedShowsTheNoNetworkView() throws Exception {
        // The server is stopped before hosting, so the first load fails and the no-network view
        // must appear.
        server.stop();
        GameListFragment games = new GameListFragment(7, true, 0);
        host(games);
        await(() -> games.getView().findViewById(R.id.game_list_no_network_view).getVisibility() == View.VISIBLE);
        // Assigned back to the field so tearDown stops this new instance.
        server = StandInServer.start();
        // A type with no list of its own loads nothing either.
        GameListFragment search = new GameListFragment(9, true, 0);
        host(search);
        // No await: the view is already visible when host returns, even with the server up.
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.game_list_no_network_view).getVisibility());
    }

    @Test
    public void topicsListWithBannersAndOpenTheirGames() throws Exception {
        TopicFragment topics = new TopicFragment();
        FragmentActivity activity = host(topics);
        ListView list = list(topics);
        await(() -> rows(list) == 2);
        CarouselViewPager banner = (CarouselViewPager) topics.getView().findViewById(R.id.childviewpager);
        await(() -> banner.getAdapter().getCount() == 2);
        // A pull reloads the header topics: their pages are made again, not piled up.
        View page = banner.getChildAt(0);
        topics.onRefresh(null);
        // Waits until the first page is a different view or the count moves off 2; a count of 2
        // afterwards shows the reload replaced the pages rather than adding two more.
        await(() -> banner.getChildAt(0) != page || banner.getChildCount() != 2);
        assertEquals(2, banner.getChildCount());

        // The row is built straight from the adapter, one past the headers, because the click is
        // made on ll_topic_item inside the row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        row.findViewById(R.id.ll_topic_item).performClick();
        // The topic screen is started for a result, so its intent is read from
        // getNextStartedActivityForResult.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        TopicInfo topic = (TopicInfo) opened.getSerializableExtra("extra_object");
        assertEquals("302", topic.getId());

        // The detail screen gets the first topic in extra_object, as the list passes it.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("extra_object", ((TopicInfo) list.getAdapter().getItem(list.getHeaderViewsCount())));
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, first).setup().get();
        ListView games = (ListView) detail.findViewById(R.id.lv_topic_games);
        await(() -> games.getAdapter().getCount() == 2);
        games.performItemClick(null, 1, 0);
        assertEquals("104", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));

        // A page that failed is asked for again at the next end of the list.
        StandInServer.pageSize = 1;
        try {
            TopicFragment paged = new TopicFragment();
            host(paged);
            await(() -> rows(list(paged)) == 1);
            // With the server down, reaching the end asks for page two and fails; settle gives
            // that failure time to come back.
            server.stop();
            scrollToEnd(list(paged));
            support.Screens.settle(500);
            // After the restart the next end of the list asks for page two again, and its topic
            // makes the second row.
            server = StandInServer.start();
            scrollToEnd(list(paged));
            await(() -> rows(list(paged)) == 2);
        } finally {
            StandInServer.pageSize = 10;
        }
    }

    @Test
    public void categoryPageOpensTheGamesOfACategory() throws Exception {
        CategoryMainFragment page = new CategoryMainFragment();
        FragmentActivity activity = host(page);
        ListView categories = (ListView) page.getView().findViewById(R.id.lv_category_title);
        await(() -> categories.getAdapter().getCount() == 3);
        assertEquals(1, ((android.widget.GridView) page.getView().findViewById(R.id.gv_category_label)).getAdapter().getCount());
        // The first category opens its games screen with categoryId "1".
        categories.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", opened.getStringExtra("categoryId"));

        // The intent from the click is reused, so the games screen loads that category.
        com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity games = Robolectric.buildActivity(
                com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity.class, opened).setup().get();
        ListView list = ((PullToRefreshListView) games.findViewById(R.id.lst_game)).getRefreshableView();
        await(() -> rows(list) == 2);
        assertEquals("103", ((com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo) list.getItemAtPosition(2)).getId());
    }
}
