/*
 * Builds a list page made of a swipe-to-refresh layout around a RecyclerView, with a default
 * divider, an optional header and an optional loading footer, and handles loading pages as the
 * user scrolls. createDataContentView wires the views, then takes the adapter and layout manager
 * from the subclass hooks. Scrolling near the end calls loadNextPage, which sets the page status
 * and calls the subclass's loadData. The subclass reports the outcome through onStateChanged,
 * which moves the footer state and, while the list is empty, the page status. The refresh helpers
 * dereference refreshLayout, so they work only after createDataContentView has run.
 */
package cn.bramerix.recyclercomp.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.bramerix.recyclercomp.CompStatus;
import cn.bramerix.recyclercomp.R;
import cn.bramerix.recyclercomp.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.BaseStatusFragment;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import unnamed.ExtraHelper;
import unnamed.LoadMoreView;
import unnamed.ConnectionUtils;

public abstract class RecyclerViewBaseFragment extends BaseStatusFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoadMoreView {
    private static final String logTag = "RecyclerViewBaseFragment";
    private static final String keyId = "key_id";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Footer state, also pushed to loadingLayout. As declared here it starts null, so scroll
     * paging cannot fire until a state that maps to IDLE has been set.
     */
    protected LoadingLayout.LoadingState loadingState;
    private BaseRecyclerAdapter adapter;
    private LoadingLayout loadingLayout;
    private RecyclerView.ItemAnimator itemAnimator = null;
    /**
     * Records the decorations added here, so removeItemDecorations can remove exactly these.
     */
    private List<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();
    private ExtraHelper extraHelper;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = null;
    /**
     * When false, the scroll listener returns at once and pages load only by other calls to
     * loadNextPage.
     */
    private boolean autoLoading = true;

    /**
     * Distance from the end of the list at which scrolling starts the next load; must stay below
     * half the item count for paging to trigger.
     */
    private int triggerLoadItemCount = 3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Hook for subclasses, run after super.onCreateView has returned the view.
        afterCreateView();
        return view;
    }

    @Override
    public View createDataContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain refresh_layout and recyclerview, or the casts below get
        // null and the next calls throw NullPointerException.
        View view = inflateContentView(inflater);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Sends pull-to-refresh to the overridable onRefresh; a subclass can replace this through
        // setRefreshListener.
        setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RecyclerViewBaseFragment.this.onRefresh();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The animator is cast without a check, so the RecyclerView in the layout must carry a
        // SimpleItemAnimator or this throws ClassCastException.
        itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        recyclerView.setHasFixedSize(true);
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws a line between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1);
        itemDecorations.add(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // Loads the next page once the item triggerLoadItemCount positions from the end becomes visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!autoLoading)
                    return;
                // Requiring IDLE stops repeat loads, because loadNextPage moves a non-empty list
                // to LOADING. For example, with 10 items and a trigger of 3, 10 > 6 holds and the
                // view at position 7 is checked.
                if (adapter != null && loadingState == LoadingLayout.LoadingState.IDLE &&
                        adapter.getItemCount() > triggerLoadItemCount * 2 && layoutManager != null) {
                    View posView = layoutManager.findViewByPosition(adapter.getItemCount() - triggerLoadItemCount);
                    // findViewByPosition returns null for positions not laid out, so the load
                    // starts only once that row is on screen.
                    if (posView != null && posView.getVisibility() == View.VISIBLE) {
                        Log.i(logTag, "item " + (adapter.getItemCount() - triggerLoadItemCount) + "is visible, start loading");
                        loadNextPage();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // With a null adapter, no layout manager is set either, so layoutManager stays null and
        // scroll paging never runs.
        adapter = createAdapter();
        if (adapter != null) {
            // The header is added only if createHeaderView returns non-null; setLoadingLayout is
            // called even when the footer is null.
            addHeaderView(createHeaderView(inflater));
            setLoadingLayout(createLoadingLayout(inflater));
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            // Keeps the page status in step with the data count on inserts and removals; other
            // notifications, such as notifyDataSetChanged, do not update the status here.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if (isEmpty()) {
                        setStatus(CompStatus.EMPTY);
                    } else {
                        setStatus(CompStatus.CONTENT);
                    }
                    super.onItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (isEmpty()) {
                        setStatus(CompStatus.EMPTY);
                    } else {
                        setStatus(CompStatus.CONTENT);
                    }
                    super.onItemRangeRemoved(positionStart, itemCount);
                }
            });
            recyclerView.setAdapter(adapter);
            // The scroll listener reads this field, not the RecyclerView's own manager.
            layoutManager = createLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
        } else {
            Log.w(logTag, "adapter 为空");
        }
        return view;
    }

    private void addHeaderView(View headerView) {
        if (headerView != null) {
            // Gives the header full width and its own height inside the list.
            headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            adapter.addHeaderView(headerView);
        }
    }

    protected void afterCreateView() {

    }

    public View inflateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_recyclerview, null);
    }

    /**
     * A network type of -1 is handled as no network and skips loadData. An empty list shows a
     * full-page status, while a non-empty list keeps its content and shows the state in the
     * footer.
     */
    public void loadNextPage() {
        if (ConnectionUtils.getNetworkType(getActivity()) == -1) {
            if (isEmpty()) {
                setStatus(CompStatus.EMPTY_INVALID_NEWWORK);
            } else {
                setStatus(CompStatus.CONTENT);
                setLoadingState(LoadingLayout.LoadingState.INVALID_NETWORK);
            }
        } else {
            if (isEmpty()) {
                setStatus(CompStatus.EMPTY_REFRESHING);
            } else {
                setStatus(CompStatus.CONTENT);
                setLoadingState(LoadingLayout.LoadingState.LOADING);
            }
            loadData();
        }
    }

    public abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * May return null, which leaves the list with no adapter, header, footer or layout manager.
     */
    public abstract BaseRecyclerAdapter createAdapter();

    /**
     * Called by loadNextPage after the status is set; implementations report the result through
     * onStateChanged.
     */
    public abstract void loadData();

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    public View createHeaderView(LayoutInflater inflater) {
        return null;
    }

    public LoadingLayout createLoadingLayout(LayoutInflater inflater) {
        return null;
    }

    /**
     * Dereferences adapter even for a null footer, so it needs a non-null adapter. Clicking the
     * footer retries only in ERROR or IDLE, reading the state from the footer itself.
     */
    public void setLoadingLayout(LoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
        adapter.setLoadingLayout(this.loadingLayout);
        if (loadingLayout != null) {
            loadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RecyclerViewBaseFragment.this.loadingLayout.getState() == LoadingLayout.LoadingState.ERROR ||
                            RecyclerViewBaseFragment.this.loadingLayout.getState() == LoadingLayout.LoadingState.IDLE) {
                        loadNextPage();
                    }
                }
            });
        }
    }

    /**
     * This helper and the two below need refreshLayout, which exists only after
     * createDataContentView.
     */
    public void hideRefreshView() {
        refreshLayout.setRefreshing(false);
    }

    public void showRefreshView() {
        refreshLayout.setRefreshing(true);
    }

    public void setRefreshLayoutEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Pushes to the footer only on a real change; setting the same state twice does nothing.
     */
    private void setLoadingState(LoadingLayout.LoadingState loadingState) {
        if (this.loadingState != loadingState) {
            this.loadingState = loadingState;
            if (loadingLayout != null) {
                loadingLayout.setState(this.loadingState);
            }
        }
    }

    /**
     * The footer always follows the state, but the page status changes only while the list is
     * empty. END and FINISH on an empty list both leave the page empty.
     */
    public void onStateChanged(LoadState state) {
        setLoadingState(toLoadingState(state));
        if (isEmpty()) {
            if (state == LoadState.ERROR) {
                setStatus(CompStatus.EMPTY_ERROR);
            } else if (state == LoadState.INVALID_NETWORK) {
                setStatus(CompStatus.EMPTY_INVALID_NEWWORK);
            } else if (state == LoadState.END || state == LoadState.FINISH) {
                setStatus(CompStatus.EMPTY);
            }
        }
    }

    /**
     * END means no more pages, so the footer shows FINISH. FINISH means one page is done, so the
     * footer returns to IDLE, which lets scrolling trigger the next load.
     */
    private LoadingLayout.LoadingState toLoadingState(LoadState state) {
        switch (state) {
            case ERROR:
                return LoadingLayout.LoadingState.ERROR;
            case INVALID_NETWORK:
                return LoadingLayout.LoadingState.INVALID_NETWORK;
            case END:
                return LoadingLayout.LoadingState.FINISH;
            case FINISH:
                return LoadingLayout.LoadingState.IDLE;
            default:
                return LoadingLayout.LoadingState.IDLE;
        }
    }

    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Removes only the recorded decorations, which here means the default divider; decorations
     * added by other code stay.
     */
    public void removeItemDecorations() {
        if (itemDecorations != null && itemDecorations.size() > 0) {
            for (RecyclerView.ItemDecoration decoration : itemDecorations) {
                getRecyclerView().removeItemDecoration(decoration);
            }
        }
    }

    /**
     * Outcome of one load, passed to onStateChanged by subclasses.
     */
    public static enum LoadState {
        END, ERROR, INVALID_NETWORK, FINISH
    }

    /**
     * Counts data items through getDataCount, so a header or footer alone still counts as empty; a
     * null adapter counts as empty too.
     */
    public boolean isEmpty() {
        return (adapter == null || adapter.getDataCount() <= 0);
    }

    @Override
    public void setTriggerLoadItemCount(int count) {
        triggerLoadItemCount = count;
    }

    @Override
    public void setAutoLoading(boolean autoLoading) {
        this.autoLoading = autoLoading;
    }
}
