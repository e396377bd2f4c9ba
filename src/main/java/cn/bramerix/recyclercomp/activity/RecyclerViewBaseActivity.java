/*
 * List screen built on StatusActivity: createDataContentView wraps a RecyclerView in a
 * swipe-refresh layout and installs a divider, a scroll listener, and the subclass's adapter,
 * layout manager, optional header and optional loading footer. Paging goes through loadData, which
 * checks the connection, updates the page status or footer state, then calls onStartLoading. The
 * subclass reports the result through onStateChanged. Whether the adapter holds data decides
 * between a whole-page status and a footer state. Scroll-triggered loading only runs while
 * loadingState is IDLE, which it first becomes after a FINISH report.
 */
package cn.bramerix.recyclercomp.activity;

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
import cn.bramerix.recyclercomp.StatusActivity;
import cn.bramerix.recyclercomp.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import unnamed.LoadMoreHelper;
import unnamed.LoadMoreView;
import unnamed.ConnectionUtils;

/**
 * RecyclerViewActivity页面基类
 * 集成下拉刷新功能，下拉加载功能，加载loading view功能
 * 需要布局中含有<RecyclerView/>控件
 */
public abstract class RecyclerViewBaseActivity extends StatusActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        LoadMoreView{
    private static final String logTag = "RecyclerViewBaseActivity";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private BaseRecyclerAdapter adapter;
    private LoadingLayout loadingLayout;
    private LoadMoreHelper loadMoreHelper;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemAnimator itemAnimator = null;//暂无默认的，子类可以自己定义
    /**
     * Records the decorations this class adds so clearDecorations can remove them; only the
     * divider is added here.
     */
    private List<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();
    private boolean autoLoadEnabled = true;//自动加载开关
    /**
     * With the default 3 and 20 items, auto-load fires once position 17 is laid out; lists of 6 or
     * fewer items never auto-load, because the count must exceed twice this value.
     */
    private int triggerLoadItemCount = 3;//还剩下多少item的时候开始自动加载
    private SwipeRefreshLayout.OnRefreshListener refreshListener = null;
    /**
     * Null until the first updateLoadingState call, so auto-loading stays off until a report sets
     * IDLE.
     */
    protected LoadingLayout.LoadingState loadingState;

    /**
     * Result a subclass reports after a load; toLoadingState turns it into the footer's state.
     */
    public enum LoadState {
        END, //所有数据都加载完成，没有更多数据了
        ERROR, //加载出错
        INVALID_NETWORK,//网络不可用
        FINISH //本页数据加载完成，随时可以接着下一页数据加载
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has already called createDataContentView, so the views and
        // adapter exist when initialize runs.
        initialize();
    }

    @Override
    public View createDataContentView(LayoutInflater inflater, ViewGroup contrainer, Bundle bundleSavedInstance) {
        View view = getRecyclerViewContainer(inflater);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Sends swipe gestures to onStartRefreshing, which does nothing unless a subclass
        // overrides it; calling setOnSwipeRefreshingListener again replaces this listener.
        setOnSwipeRefreshingListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onStartRefreshing();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        // The cast requires the layout's RecyclerView to carry a SimpleItemAnimator, or a
        // ClassCastException is thrown.
        itemAnimator = recyclerView.getItemAnimator();//previous item animator
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);

        // Lets the RecyclerView skip measuring itself again when the adapter's contents change.
        recyclerView.setHasFixedSize(true);//固定item大小
        //全局ItemDecoration
        DividerItemDecoration listDivider = new DividerItemDecoration(this, 1);
        // Kept in itemDecorations so clearDecorations can take it off later.
        itemDecorations.add(listDivider);
        recyclerView.addItemDecoration(listDivider);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(!autoLoadEnabled) return;
                //滑动事件
                if(adapter != null && loadingState == LoadingLayout.LoadingState.IDLE && adapter.getItemCount() > triggerLoadItemCount * 2 && layoutManager != null) {
                    // findViewByPosition returns null until that position is laid out, so loading
                    // starts only once the user scrolls near the end.
                    View view = layoutManager.findViewByPosition(adapter.getItemCount() - triggerLoadItemCount);
                    if(view!=null && view.getVisibility()==View.VISIBLE){
                        Log.i(logTag, "item "+ (adapter.getItemCount() - triggerLoadItemCount) + "is visible, start loading");
                        // When data is present, loadData moves loadingState to LOADING or
                        // INVALID_NETWORK, so later scroll events fail the IDLE check and do not
                        // load again.
                        loadData();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // With a null adapter there is no header, footer, click listener, observer or layout
        // manager, and the scroll listener never loads.
        adapter = createAdapter();
        if(adapter!=null) {
            addHeaderView(createHeaderView(inflater));
            // Called even when createLoadingLayout returns null, which leaves the adapter without
            // a footer.
            setLoadingLayout(createLoadingLayout(inflater));

            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            // Recomputes the page status on range inserts and removals: a first page inserted
            // while EMPTY_REFRESHING shows CONTENT, and removing the last data item shows EMPTY;
            // onChanged is not handled here.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if(isEmpty()){
                        setStatus(CompStatus.EMPTY);
                    }else{
                        setStatus(CompStatus.CONTENT);
                    }
                    super.onItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if(isEmpty()){
                        setStatus(CompStatus.EMPTY);
                    }else{
                        setStatus(CompStatus.CONTENT);
                    }
                    super.onItemRangeRemoved(positionStart, itemCount);
                }
            });
            recyclerView.setAdapter(adapter);

            //select layout manager for RecyclerView
            layoutManager = createLayoutManager();
            // Stored in the field as well, because the scroll listener uses it to find the trigger
            // item.
            recyclerView.setLayoutManager(layoutManager);
        }else{
            Log.w(logTag, "adapter 为空");
        }
        return view;
    }

    /**
     * 假如有HeadView,添加到Adapter的Header中去
     * */
    private void addHeaderView(View headerView){
        if(headerView !=null){
            // The header spans the full width and takes the height of its content.
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adapter.addHeaderView(headerView);
        }
    }

    /**
     * An override must still contain the refresh_layout and recyclerview ids, which
     * createDataContentView looks up directly.
     */
    public View getRecyclerViewContainer(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_recyclerview, null);
    }

    /**
     * 通过setLayoutManager来决定显示线性，还是多列等布局
     *
     * @return LayoutManager
     */
    public abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * 创建数据适配对象
     *
     * @return BaseRecyclerAdapter
     */
    public abstract BaseRecyclerAdapter createAdapter();

    /**
     * Returning null adds no header.
     */
    public View createHeaderView(LayoutInflater inflater){
        return null;
    }

    /**
     * Returning null gives the adapter no loading footer, so footer state changes are only kept in
     * loadingState.
     */
    public LoadingLayout createLoadingLayout(LayoutInflater inflater){
        return null;
    }

    /**
     * Hook that runs once after the content view is built.
     */
    protected void initialize() {
    }

    /**
     * Should start fetching and later call onStateChanged; until then loadingState stays LOADING
     * and scrolling does not trigger another load.
     */
    public abstract void onStartLoading();

    public void loadData() {
        // A network type of -1 counts as no connection: an empty list shows the invalid-network
        // page, otherwise the content stays visible and only the footer reports it.
        if(ConnectionUtils.getNetworkType(this)==-1){
            if(isEmpty()){
                setStatus(CompStatus.EMPTY_INVALID_NEWWORK);
            }else{
                setStatus(CompStatus.CONTENT);
                updateLoadingState(LoadingLayout.LoadingState.INVALID_NETWORK);
            }
            // onStartLoading is skipped entirely while offline.
            return;
        }

        // With no data the whole page shows refreshing; with data the footer shows LOADING under
        // the existing items.
        if(isEmpty()){
            setStatus(CompStatus.EMPTY_REFRESHING);
        }else{
            setStatus(CompStatus.CONTENT);
            updateLoadingState(LoadingLayout.LoadingState.LOADING);
        }
        onStartLoading();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void setLoadingLayout(LoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
        // Only reached with a non-null adapter, since createDataContentView calls it inside the
        // adapter check.
        adapter.setLoadingLayout(this.loadingLayout);

        if(this.loadingLayout!=null){
            this.loadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the footer's own state; tapping while it is loading, finished or
                    // offline does nothing.
                    if(RecyclerViewBaseActivity.this.loadingLayout.getState()==LoadingLayout.LoadingState.ERROR || RecyclerViewBaseActivity.this.loadingLayout.getState()==LoadingLayout.LoadingState.IDLE){
                        //点击重新加载
                        loadData();
                    }
                }
            });
        }
    }

    public void hideRefreshView() {
        // This and the next two methods need refreshLayout, which exists only after
        // createDataContentView has run.
        refreshLayout.setRefreshing(false);
    }

    public void showRefreshView() {
        refreshLayout.setRefreshing(true);
    }

    public void setRefreshLayoutEnabled(boolean enabled){
        refreshLayout.setEnabled(enabled);
    }

    public void setOnSwipeRefreshingListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener){
        refreshListener = onRefreshListener;
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Default swipe action is a no-op, so the spinner keeps showing until a subclass calls
     * hideRefreshView.
     */
    public void onStartRefreshing() {
    }

    private void updateLoadingState(LoadingLayout.LoadingState loadingState){
        // Setting the same state again is ignored, and the footer is only updated when one exists.
        if(this.loadingState!=loadingState){
            this.loadingState = loadingState;

            if(loadingLayout!=null){
                loadingLayout.setState(loadingState);
            }
        }
    }

    public void onStateChanged(LoadState loadState){
        // The footer is updated first, whether or not the list has data.
        updateLoadingState(toLoadingState(loadState));

        // With data present only the loading layout changes. With no data, END and FINISH both
        // leave the page empty.
        if(isEmpty()){
            if(loadState==LoadState.ERROR) {
                setStatus(CompStatus.EMPTY_ERROR);
            }else if(loadState == LoadState.INVALID_NETWORK){
                setStatus(CompStatus.EMPTY_INVALID_NEWWORK);
            }else if(loadState == LoadState.END || loadState == LoadState.FINISH){
                setStatus(CompStatus.EMPTY);
            }
        }
    }

    private LoadingLayout.LoadingState toLoadingState(LoadState loadState){
        // END becomes the footer's FINISH (no more pages), while FINISH becomes IDLE, which allows
        // the next scroll-triggered load.
        switch (loadState){
            case END:
                return LoadingLayout.LoadingState.FINISH;
            case ERROR:
                return LoadingLayout.LoadingState.ERROR;
            case FINISH:
                return LoadingLayout.LoadingState.IDLE;
            case INVALID_NETWORK:
                return LoadingLayout.LoadingState.INVALID_NETWORK;
        }
        return LoadingLayout.LoadingState.IDLE;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
       // Returning false leaves the long press unconsumed.
       return false;
    }

    /**
     * Takes every recorded decoration off the RecyclerView but keeps the list itself, so
     * recyclerView must already exist.
     */
    public void clearDecorations(){
        if(itemDecorations!=null && itemDecorations.size()>0){
            for(RecyclerView.ItemDecoration itemDecoration : itemDecorations){
                getRecyclerView().removeItemDecoration(itemDecoration);
            }
        }
    }

    public boolean isEmpty(){
        // Counts data items through getDataCount rather than getItemCount; a missing adapter
        // counts as empty.
        return adapter==null || adapter.getDataCount()<=0;
    }

    /**
     * 设置还剩下triggerLoadItemCount时加载更多数据
     * @param triggerLoadItemCount
     */
    @Override
    public void setTriggerLoadItemCount(int triggerLoadItemCount){
        // Changes both the minimum list size and the position checked; with 5 and 30 items,
        // auto-load needs more than 10 items and fires when position 25 is laid out.
        this.triggerLoadItemCount = triggerLoadItemCount;
    }

    /**
     * 设置是否自动加载更多数据，若为true当list view滑动到设置的triggerLoadItemCount-th item时自动加载更多数据
     * @param enabled
     */
    @Override
    public void setAutoLoading(boolean enabled){
        // Only turns off scroll-triggered loading; tapping the footer and calling loadData
        // directly still load.
        autoLoadEnabled = enabled;
    }
}
