/*
 * Shows a server list that can be filtered by a search box, refreshed by pulling and extended by
 * scrolling to its end. initView wires the views and listeners; initData then reads the arguments,
 * builds the CategoryItemSearchTask callbacks and sets the adapter on the list made in initView.
 * onResume starts a page-1 load whenever no rows are held. All load paths go through loadList, and
 * canLoad is the shared gate: loadList sets it false when it sends a request, and the failure
 * callbacks and accepted or null responses set it true again, while page, lastId and continueFlag
 * carry the paging state between requests.
 */
package unnamed;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 开服列表，支持搜索过滤、下拉刷新和加载更多
 */
public class NewServerListFragment extends BaseFragment {

    static final String EXTRA_CLASS = "extra_class";
    static final String EXTRA_TYPE = "extra_type";
    static final String EXTRA_ID = "extra_id";
    private EditText searchText;
    private PullToRefreshListView refreshListView;
    private NewServerAdapter adapter;
    private ApiTask dataLoader;
    private LinkedList<GameListItemInfo> items;
    private int page;
    private int gameClass;
    private int type;
    /**
     * Also sent as the third request argument, and used by appendItems to skip rows already held;
     * onResume and refresh empty it before a page-1 load.
     */
    private String lastId;// 如果点击加载更多，最后一条的id
    private Context context;
    /**
     * Continue flag of the last accepted response; 1 means more pages, and the search box reads it
     * to restore the footer.
     */
    private int continueFlag;
    private GameNoNetworkShow noNetworkView;
    private ImageView progressImage;
    private AnimationDrawable progressAnimation;
    private LinearLayout loadingLayout;
    /**
     * False while a request is out; refresh, scroll loading and loadList check it.
     */
    private boolean canLoad;
    private String from;
    /**
     * Set to 15 in initData and read by the click handler.
     */
    private int listType;
    private int initFlag;

    private String gameId;

    /**
     * Arguments are read back in initData, with class and type defaulting to 1.
     */
    public static NewServerListFragment newInstance(int type, int gameClass, String gameId) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        args.putInt(EXTRA_CLASS, gameClass);
        args.putString(EXTRA_ID, gameId);
        NewServerListFragment fragment = new NewServerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_server_list;
    }

    @Override
    protected void initView() {
        searchText = (EditText) rootView.findViewById(R.id.et_search_text);
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query removes the filter. Whether showLoadingMore or showNoMore runs
                // depends on continueFlag from the last response: 1 shows more, any other value
                // no more.
                if (TextUtils.isEmpty(s)) {
                    refreshListView.getRefreshableView().clearTextFilter();
                    if (continueFlag == 1) {
                        refreshListView.showLoadingMore();
                    } else {
                        refreshListView.showNoMore();
                    }
                } else {
                    refreshListView.getRefreshableView().setFilterText(s.toString()
                            .trim());
                    refreshListView.hideFooter();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lst_game);
        // Enables the ListView text filter that the search box drives through setFilterText and
        // clearTextFilter.
        refreshListView.getRefreshableView().setTextFilterEnabled(true);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starting over from page 1 with lastId reset makes the page-1 response replace
                // the list instead of appending to it. While a page is on its way the pull only
                // ends, and that page stays.
                if (canLoad) {
                    lastId = "";
                    page = 1;
                    continueFlag = 1;
                    refreshListView.hideFooter();
                }
                loadList();
            }
        });

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A networkType of -1 counts as offline. The page number is then left alone and
                // only a toast is shown; so it is while a page is on its way.
                if (AppConfig.networkType != -1) {
                    if (canLoad) {
                        // page rises before the request; the failure and exception callbacks lower
                        // it again.
                        page++;
                        loadList();
                    }
                } else {
                    ToastUtils.show(context, R.string.str_game_cant_connect);
                }
            }
        });

        refreshListView.getRefreshableView()
                .setSelector(R.drawable.item_background_selector);

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one row ahead of the shown (filtered) rows. Position 0 and anything
                // past the last row are ignored.
                int index = position - 1;
                if (items != null && items.size() > 0) {
                    if (index >= adapter.getCount() || index < 0) {
                        return;
                    }
                    GameListItemInfo game = (GameListItemInfo) adapter.getItem(index);
                    Intent intent = new Intent();
                    // Only list types 15 and 16 check the start time; since initData sets 15, a
                    // game whose star timestamp is at or after the current time opens with
                    // extra_can_downloaded false.
                    if (listType == 15 || listType == 16) {
                        if (System.currentTimeMillis() <= game.getStar_timestamp()) {
                            intent.putExtra("extra_can_downloaded", false);
                        }
                    }
                    intent.setClass(context, GameDetailActivity.class);
                    intent.putExtra("id", game.getId());
                    if (!TextUtils.isEmpty(from)) {
                        intent.putExtra("from", from);
                    }
                    startActivity(intent);
                }
            }
        });
        PauseOnScrollListener scrollListener = ImageLoader.getScrollListener();
        // Scroll events go to the image loader's pause-on-scroll listener.
        refreshListView.setOnScrollListener(scrollListener);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();
        noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.game_list_no_network_view);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {

            @Override
            public void reTry() {
                // Retry needs a connection and a task built by initData; otherwise it only toasts
                // and the no-network view stays.
                if (AppConfig.networkType != -1 && dataLoader != null) {
                    noNetworkView.setVisibility(View.GONE);
                    showLoading();
                    loadList();
                } else {
                    ToastUtils.show(context, R.string.str_game_cant_connect);
                }
            }
        });
    }

    private void hideLoading() {
        progressAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout under the spinner.
        refreshListView.setVisibility(View.INVISIBLE);
        progressAnimation.start();
    }

    private void loadList() {
        // Offline, no task yet, or a request already out: nothing is sent, the spinner and pull
        // end, and with no rows the no-network view takes the list's place.
        if (AppConfig.networkType == -1 || dataLoader == null || !canLoad) {
            hideLoading();
            if (items.isEmpty()) {
                refreshListView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
            refreshListView.onRefreshComplete();
        } else {
            noNetworkView.setVisibility(View.GONE);
            dataLoader.execute(gameClass, type, lastId, page, gameId);
            // canLoad closes after execute and stays closed until a callback reopens it.
            canLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empty items means a first load or earlier loads that gave nothing, so paging restarts at
        // page 1 with an empty lastId, the gate open and the footer hidden.
        if (items.isEmpty()) {
            lastId = "";
            canLoad = true;
            page = 1;
            continueFlag = 1;
            refreshListView.hideFooter();
            showLoading();
            loadList();
        }
        // Redraws the rows on each resume even when no load starts.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        Bundle b = getArguments();
        // Missing arguments default to class 1 and type 1.
        gameClass = b.getInt(EXTRA_CLASS, 1);
        type = b.getInt(EXTRA_TYPE, 1);
        gameId = b.getString(EXTRA_ID);

        dataLoader = new CategoryItemSearchTask();
        dataLoader.setListener(new LoadCallback() {

            @Override
            public void onSuccessLoad(int requestId, Object responseObject) {
                // The pull and full-screen spinner end before the response is checked, so they
                // stop for null and stale responses too.
                refreshListView.onRefreshComplete();
                hideLoading();
                // A null response leaves items and page unchanged, shows a toast and lets loading
                // go on.
                if (responseObject == null) {
                    ToastUtils.show(context, R.string.str_game_detail_load_error);
                    canLoad = true;
                } else {
                    // Only the task's current request is applied; a response from another id
                    // changes no data.
                    if (requestId == dataLoader.getId()) {
                        CategoryItemResponse response = (CategoryItemResponse) responseObject;
                        continueFlag = response.getIsContinue();
                        // This local is the new page; the held list is
                        // NewServerListFragment.this.items.
                        ArrayList<GameListItemInfo> items = response.getData();
                        if (continueFlag == 1) {
                            refreshListView.showLoadingMore();
                        } else {
                            refreshListView.showNoMore();
                        }

                        // Page 1 replaces the held rows instead of adding to them; if it is also
                        // the last page the footer is hidden.
                        if (page == 1) {
                            NewServerListFragment.this.items.clear();
                            if (continueFlag != 1) {
                                refreshListView.hideFooter();
                            }
                        }
                        appendItems(items);
                        if (!NewServerListFragment.this.items.isEmpty()) {
                            // The last held row becomes the next request's lastId and appendItems'
                            // skip marker.
                            lastId = NewServerListFragment.this.items.getLast().getId();
                        }
                        refreshListView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        canLoad = true;
                    }
                }
                // Runs for every success callback, so an empty result shows the no-network view.
                updateEmptyView();
            }

            @Override
            public void onPreLoad(int requestId) {
            }

            @Override
            public void onFailLoad(int requestId, int errorCode, String errorMsg) {
                refreshListView.onRefreshComplete();
                hideLoading();
                canLoad = true;
                // The failed page is asked for again next time.
                if (page > 1) {
                    page--;
                }
                updateEmptyView();
            }

            @Override
            public void onExceptionLoad(int requestId, Exception e) {
                refreshListView.onRefreshComplete();
                hideLoading();
                canLoad = true;
                // Same handling as a failure: the gate reopens and the failed page number is
                // dropped so the next scroll asks for it again; no toast is shown.
                if (page > 1) {
                    page--;
                }
                updateEmptyView();
            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });
        // initData sets the adapter on refreshListView, so initView must have run first.
        context = getContext();
        items = new LinkedList<GameListItemInfo>();
        adapter = new NewServerAdapter(context, items);
        refreshListView.setAdapter(adapter);
        // Fixed at 15, so the click handler always applies the start-time check.
        listType = 15;
        initFlag = 1;
    }

    // 跳过已加载的最后一条及其之前的数据，只追加新数据
    private void appendItems(List<GameListItemInfo> items) {
        // Finds the first row whose id equals lastId and appends only what follows it. With lastId
        // b and a page a, b, c, d, start becomes 2 and c, d are added; if b isn't in the page,
        // start stays 0 and all four are added. lastId must not be null.
        int start = 0;
        int length = items.size();
        for (int i = 0; i < length; i++) {
            GameListItemInfo item = items.get(i);
            if (lastId.equals(item.getId())) {
                start = i + 1;
                break;
            }
        }
        // start equals length when the marker is the page's last row, so nothing new is added.
        if (start != length) {
            this.items.addAll(items.subList(start, length));
        }
    }

    private void updateEmptyView() {
        // The no-network view doubles as the empty state, shown for an empty result as well as for
        // no connection.
        if (items == null || items.isEmpty()) {
            refreshListView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        } else {
            refreshListView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClicked(View view, int position) {

    }

    @Override
    public void reload() {

    }
}
