/*
 * Robolectric tests of the recycler component pages. They cover a list activity's status as loads
 * start, finish, fail or find no network, and item clicks that carry position and id. They also
 * cover a status page that shows one view at a time, the paged fragment demo through its last page
 * and a pull to refresh, and the list demo filled from StandInServer. Most checks read getStatus()
 * and, through reflection, the private loadingState field.
 */
package cn.bramerix.recyclercomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.bramerix.recyclercomp.activity.RecyclerListViewAcivity;
import cn.bramerix.recyclercomp.activity.RecyclerViewBaseActivity;
import cn.bramerix.recyclercomp.test.MainTestActivity;
import cn.bramerix.recyclercomp.test.TestRecyclerListViewActivity;
import cn.bramerix.recyclercomp.test.ToolbarTestActivity;
import cn.bramerix.recyclercomp.view.LoadingLayout;
import standin.StandInServer;
import unnamed.BaseRecyclerAdapter;
import unnamed.TestRecyclerAdapter;
import unnamed.TestRecyclerFragment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerCompTest {

    /**
     * Runs the main looper's queued tasks, so posted work takes effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Exactly the view of the status shows. */
    private static void assertShows(StatusActivity page, View shown) {
        // Covers the content, empty, refreshing, no-network and error views: the one passed in
        // must be VISIBLE and each of the others GONE, not INVISIBLE.
        View[] all = {page.getDataContentView(), page.getEmptyView(), page.getEmptyRefreshingView(),
                page.getEmptyInvalidNetView(), page.getEmptyErrorView()};
        for (View view : all) {
            assertEquals(view == shown ? View.VISIBLE : View.GONE, view.getVisibility());
        }
    }

    private static Object loadingState(Object page) throws Exception {
        Class<?> type = page.getClass();
        // Climbs from the page's class to the first class whose name starts with RecyclerViewBase
        // and whose own superclass's name does not start with RecyclerView; if none is found
        // before Object, getSuperclass() yields null and the loop throws a NullPointerException.
        while (type.getSuperclass().getSimpleName().startsWith("RecyclerView") || !type.getSimpleName().startsWith("RecyclerViewBase")) {
            type = type.getSuperclass();
        }
        java.lang.reflect.Field field = type.getDeclaredField("loadingState");
        field.setAccessible(true);
        return field.get(page);
    }

    /** A list page whose loads the test answers. */
    public static class Page extends RecyclerListViewAcivity {
        /**
         * Counts onStartLoading calls, so a test can tell whether loadData began a load.
         */
        int loads;
        final List<String> clicked = new ArrayList<String>();

        @Override
        public BaseRecyclerAdapter createAdapter() {
            return new TestRecyclerAdapter(this, null) {
                @Override
                public long getItemId(int position) {
                    // Ids are 100 above the position so that id and position differ in the click
                    // check: row 1 reports 101.
                    return 100 + position;
                }
            };
        }

        @Override
        public void onStartLoading() {
            loads++;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clicked.add(position + ":" + id);
        }
    }

    @Test
    public void emptyListPageFollowsLoadResults() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // With no rows, starting a load counts one load and shows the refreshing empty view.
        page.loadData();
        assertEquals(1, page.loads);
        assertEquals(CompStatus.EMPTY_REFRESHING, page.getStatus());
        page.onStateChanged(RecyclerViewBaseActivity.LoadState.FINISH);
        assertEquals(CompStatus.EMPTY, page.getStatus());
        page.onStateChanged(RecyclerViewBaseActivity.LoadState.ERROR);
        assertEquals(CompStatus.EMPTY_ERROR, page.getStatus());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next loadData leaves the count at 1 and shows the no-network
        // view instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        page.loadData();
        assertEquals(1, page.loads);
        assertEquals(CompStatus.EMPTY_INVALID_NEWWORK, page.getStatus());
    }

    @Test
    public void itemClickGivesPositionAndId() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        page.getAdapter().getDataList().add("a");
        page.getAdapter().getDataList().add("b");
        page.getAdapter().notifyRangeInserted(0, 2);
        assertEquals(CompStatus.CONTENT, page.getStatus());
        RecyclerView list = page.getRecyclerView();
        // Measured and laid out at 480x800 so the RecyclerView creates its child rows; before
        // layout it has no children to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        assertEquals("1:101", page.clicked.get(0));
    }

    @Test
    public void statusPageShowsOneViewAtATime() {
        ToolbarTestActivity page = Robolectric.buildActivity(ToolbarTestActivity.class).setup().get();
        assertShows(page, page.getDataContentView());
        page.setStatus(CompStatus.EMPTY_ERROR);
        assertShows(page, page.getEmptyErrorView());
        View ownEmpty = new View(page);
        page.setStatus(CompStatus.EMPTY);
        // Set while the status is EMPTY, the new empty view is shown at once.
        page.setEmptyView(ownEmpty);
        assertShows(page, ownEmpty);
    }

    @Test
    public void fragmentDemoPagesToTheEnd() throws Exception {
        MainTestActivity host = Robolectric.buildActivity(MainTestActivity.class).setup().get();
        // Lets the host commit its fragment and run the fragment's first load.
        idle();
        TestRecyclerFragment list = (TestRecyclerFragment) host.getSupportFragmentManager().findFragmentById(R.id.flytMain);
        assertEquals(10, list.getAdapter().getDataCount());
        assertEquals(CompStatus.CONTENT, list.getStatus());
        list.loadNextPage();
        list.loadNextPage();
        assertEquals(30, list.getAdapter().getDataCount());
        // Three pages of ten reach the 30-row limit, where loadData reports END, and the layout
        // then holds FINISH.
        assertEquals(LoadingLayout.LoadingState.FINISH, loadingState(list));

        // A pull reloads page 1 and the spinner stops.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getView().findViewById(R.id.refresh_layout);
        // Drags the refresh layout down by 300, after which it shows the spinner.
        support.Screens.pull(refresh, 300);
        assertTrue(refresh.isRefreshing());
        // The layout tells its listener when the spinner's view animation ends, which Robolectric
        // never reports: the test tells it as that end would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // onRefresh cleared the list and reloaded page 1, so the count falls from 30 to 10.
        assertEquals(10, list.getAdapter().getDataCount());
        assertEquals("item 1", list.getAdapter().getDataList().get(0));
        assertEquals(LoadingLayout.LoadingState.IDLE, loadingState(list));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void listDemoPagesFromTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            TestRecyclerListViewActivity demo = Robolectric.buildActivity(TestRecyclerListViewActivity.class).setup().get();
            TestRecyclerAdapter adapter = (TestRecyclerAdapter) demo.getAdapter();
            // Rows arrive from the server asynchronously, so this runs up to 500 rounds of running
            // the looper and sleeping 10 ms (about 5 s), stopping at the first row.
            for (int i = 0; i < 500 && adapter.getDataCount() == 0; i++) {
                idle();
                Thread.sleep(10);
            }
            assertEquals("星际远征", adapter.getDataList().get(0));
            // The demo holds the server's four titles, with the expected first title at row 0.
            assertEquals(4, adapter.getDataCount());
            assertEquals(CompStatus.CONTENT, demo.getStatus());
            assertEquals(LoadingLayout.LoadingState.IDLE, loadingState(demo));
        } finally {
            // Stopped in finally so a failed assertion still releases the server.
            server.stop();
        }
    }
}
