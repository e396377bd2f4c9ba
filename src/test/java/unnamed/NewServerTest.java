/*
 * Adds the servers tab to a bare FragmentActivity and checks its three child pages: which servers
 * each lists, how the open page fetches further pages, how the search box filters, and how a
 * failed or offline load shows. Each test starts a StandInServer, and tearDown stops the current
 * one and sets AppConfig.networkType back to 1. open, page and list reach a child page's ListView,
 * and serverAt reads a row's server name by list position, header included.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.rows;
import static support.Screens.scrollToEnd;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The servers tab, added to a screen as the main screen adds it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class NewServerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        AppConfig.networkType = 1;
        server.stop();
    }

    private static GameNewServerFragment open(FragmentActivity activity) {
        GameNewServerFragment tab = new GameNewServerFragment();
        // commitNow creates the tab's view and child pages; the idle then runs work they posted to
        // the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static View page(GameNewServerFragment tab, int index) {
        // Child fragments are indexed in creation order; getView is null if the page's view was
        // not made yet.
        Fragment page = tab.getChildFragmentManager().getFragments().get(index);
        return page.getView();
    }

    private static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.lst_game)).getRefreshableView();
    }

    private static String serverAt(ListView list, int position) {
        // Positions count the header, so position 1 is the first row.
        return ((com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo) list.getItemAtPosition(position)).getServer_name();
    }

    @Test
    public void eachCategoryListsItsServersFiltersAndOpensTheGame() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameNewServerFragment tab = open(activity);
        // Today's, the coming ones and the open ones, each from their opening times.
        ListView today = list(page(tab, 0));
        await(() -> rows(today) == 2);
        assertEquals("星际九服", serverAt(today, 1));
        ListView coming = list(page(tab, 1));
        await(() -> rows(coming) == 2);
        assertEquals("果园九服", serverAt(coming, 1));
        assertEquals("赛道九服", serverAt(coming, 2));
        ListView open = list(page(tab, 2));
        // Twenty rows is one full page.
        await(() -> rows(open) == 20);
        assertEquals("群雄八服", serverAt(open, 1));

        // A full page asks for the next at its end, until a short page: every server, once. A
        // pull while that page is on its way leaves it to follow the first.
        scrollToEnd(open);
        ((PullToRefreshListView) page(tab, 2).findViewById(R.id.lst_game)).setRefreshing();
        // 32 rows is the full page plus a short one of 12; the names go into a set, so 32 entries
        // prove no server shows twice.
        await(() -> rows(open) == 32);
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (int i = 1; i <= 32; i++) {
            names.add(serverAt(open, i));
        }
        assertEquals(32, names.size());
        // Requests to the category-list path are counted; after the short page another end of list
        // must not add one.
        int asked = java.util.Collections.frequency(server.paths, "/v1/resource/category-list");
        scrollToEnd(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, java.util.Collections.frequency(server.paths, "/v1/resource/category-list"));

        ((EditText) page(tab, 0).findViewById(R.id.et_search_text)).setText("群雄");
        await(() -> rows(today) == 1);
        today.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("id"));
    }

    @Test
    public void aFailedLoadCanBeRetriedAndOfflineIsToasted() throws Exception {
        server.stop();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameNewServerFragment tab = open(activity);
        View first = page(tab, 0);
        View offline = first.findViewById(R.id.game_list_no_network_view);
        await(() -> offline.getVisibility() == View.VISIBLE);
        // The empty-data tips stay hidden when the load failed; only the no-network view shows.
        assertEquals(View.GONE, first.findViewById(R.id.ll_no_data_tips).getVisibility());

        // Restarted and reassigned so tearDown stops it; tapping the offline view retries and the
        // two rows arrive.
        server = StandInServer.start();
        offline.performClick();
        await(() -> rows(list(first)) == 2);
        assertEquals(View.GONE, offline.getVisibility());

        // -1 marks the device offline, so reaching the end of the list shows the offline toast.
        AppConfig.networkType = -1;
        scrollToEnd(list(first));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
