/*
 * Fills a vertical list locally with ten numbered rows per load, and marks the list ended once
 * thirty rows are held; a refresh clears the rows and loads the first page again.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bramerix.recyclercomp.fragment.RecyclerViewBaseFragment;

/**
 * The fragment demo of the paged list: three pages of numbered rows, then the end.
 */
public class TestRecyclerFragment extends RecyclerViewBaseFragment {

    private static final int PAGE_SIZE = 10;
    private static final int PAGES = 3;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new TestRecyclerAdapter(getActivity(), null);
    }

    @Override
    protected void afterCreateView() {
        loadNextPage();
    }

    /** A pull starts again from page 1. */
    @Override
    public void onRefresh() {
        getAdapter().getDataList().clear();
        getAdapter().notifyDataSetChanged();
        loadNextPage();
        hideRefreshView();
    }

    @Override
    public void loadData() {
        TestRecyclerAdapter adapter = (TestRecyclerAdapter) getAdapter();
        // Numbering continues from the current count: with 10 rows held, this load adds "item 11"
        // to "item 20" and inserts the range (10, 10).
        int start = adapter.getDataCount();
        for (int i = 1; i <= PAGE_SIZE; i++) {
            adapter.getDataList().add("item " + (start + i));
        }
        adapter.notifyRangeInserted(start, PAGE_SIZE);
        // At 20 rows this reports FINISH; at 30 or more it reports END.
        onStateChanged(adapter.getDataCount() >= PAGE_SIZE * PAGES ? LoadState.END : LoadState.FINISH);
    }
}
