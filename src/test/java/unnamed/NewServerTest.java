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
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static View page(GameNewServerFragment tab, int index) {
        Fragment page = tab.getChildFragmentManager().getFragments().get(index);
        return page.getView();
    }

    private static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.lst_game)).getRefreshableView();
    }

    @Test
    public void eachCategoryListsItsServersFiltersAndOpensTheGame() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameNewServerFragment tab = open(activity);
        ListView first = list(page(tab, 0));
        await(() -> rows(first) == 2);
        ListView second = list(page(tab, 1));
        await(() -> rows(second) == 1);
        assertEquals("102", ((com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo) second.getItemAtPosition(1)).getId());

        // Fewer than 20 rows: the end of the list asks for no more.
        int asked = java.util.Collections.frequency(server.paths, "/v1/resource/category-list");
        scrollToEnd(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, java.util.Collections.frequency(server.paths, "/v1/resource/category-list"));

        ((EditText) page(tab, 0).findViewById(R.id.et_search_text)).setText("群雄");
        await(() -> rows(first) == 1);
        first.performItemClick(null, 1, 0);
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
        await(() -> first.findViewById(R.id.ll_no_data_tips).getVisibility() == View.VISIBLE);

        server = StandInServer.start();
        ((PullToRefreshListView) first.findViewById(R.id.lst_game)).setRefreshing();
        await(() -> rows(list(first)) == 2);
        assertEquals(View.GONE, first.findViewById(R.id.ll_no_data_tips).getVisibility());

        AppConfig.networkType = -1;
        scrollToEnd(list(first));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
