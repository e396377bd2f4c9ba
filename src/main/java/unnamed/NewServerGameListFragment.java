/*
 * Shows a pull-to-refresh list of games for one class and type, loaded page by page through a
 * single CategoryClassItemTask. initViews wires the views and listeners. initData builds the task,
 * its callback and the adapter over the shared games list. onResume starts the first load whenever
 * that list is empty. Every load is sent through requestGames, which sends only while canLoadMore
 * is set; the callback appends a matching answer, records hasMore and lastGameId for the next
 * page, and sets canLoadMore again. A search box narrows the shown rows locally without new
 * requests, and a tap opens the game's detail screen.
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

import java.util.LinkedList;
import java.util.List;

/**
 * 应用/游戏列表页面
 */

public class NewServerGameListFragment extends BaseFragment{
    static final String EXTRA_CLASS = "extra_class";
    static final String EXTRA_TYPE = "extra_type";
    private GameListAdapter adapter;
    /**
     * Rows the adapter shows. A page-1 answer clears them, appendGames extends them, and the last
     * one gives lastGameId.
     */
    private LinkedList<GameListItemInfo> games;
    private PullToRefreshListView listView;
    private ApiTask gameRequest;
    private int classId;
    private int typeId;
    /**
     * 1-based page number sent with each request. onResume and a refresh reset it to 1, and it
     * goes up by one when the last row comes into view.
     */
    private int page;
    private LinearLayout loadingLayout;
    private ImageView progressImage;

    private AnimationDrawable progressAnimation;
    private Context context;
    private GameNoNetworkShow noNetworkView;
    /**是否可以加载更多*/
    private boolean canLoadMore;
    /**
     * 1 while the server reports another page and the batch was full; any other value means the
     * end was reached and the footer shows no more.
     */
    private int hasMore;
    private EditText searchText;
    private String queryText;
    private View noDataTips;
    /**
     * Id of the last loaded row. It is sent with the next request, and appendGames uses it to drop
     * rows already shown.
     */
    private String lastGameId;
    private int listType;
    private String fromSource;
    private int pageState;

    /**
     * Stores type and class in the arguments bundle so initData can read them back when the
     * fragment is created.
     */
    public static NewServerGameListFragment newInstance(int type, int classId) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        args.putInt(EXTRA_CLASS, classId);
        NewServerGameListFragment fragment = new NewServerGameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_server_list;
    }

    @Override
    protected void onViewClicked(View v, int viewId) {

    }
    @Override
    protected void initViews() {
        searchText = (EditText) rootView.findViewById(R.id.et_search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box clears the ListView's text filter and brings back the footer that
                // matches hasMore. Any other text filters the shown rows by its trimmed value and
                // hides the footer while the filter is set.
                if (TextUtils.isEmpty(s)) {
                    listView.getRefreshableView().clearTextFilter();
                    if (hasMore == 1) {
                        listView.showLoadingMore();
                    } else {
                        listView.showNoMore();
                    }
                } else {
                    listView.getRefreshableView().setFilterText(s.toString().trim());
                    listView.hideFooter();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lst_game);
        // Text filtering must be on for setFilterText in the search watcher to have an effect.
        listView.getRefreshableView().setTextFilterEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh restarts from page 1. While a request is still pending, requestGames takes
                // its else branch and only ends the pull, and the page that request asked for stays.
                if (canLoadMore) {
                    lastGameId = "";
                    page = 1;
                    hasMore = 1;
                    listView.hideFooter();
                }
                requestGames();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // page advances while more follow and no request is on its way.
                if (AppConfig.networkType != -1) {
                    if (hasMore == 1 && canLoadMore) {
                        page = page + 1;
                        requestGames();
                    }
                } else {
                    ToastUtils.show(context, R.string.str_game_cant_connect);
                }
            }
        });
        listView.getRefreshableView().setSelector(R.drawable.item_background_selector);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the index into the shown (filtered) rows.
                // The range check ignores clicks outside them, such as position 0.
                position = position - 1;
                if (position < adapter.getCount() && position >= 0) {
                    GameListItemInfo game = (GameListItemInfo) adapter.getItem(position);
                    Intent intent = new Intent();
                    // listType is only ever set to 15, in initData, so this check runs; the extra
                    // is added only while the current time has not passed the row's start
                    // timestamp.
                    if (listType == 15 || listType == 16) {//如果是预约列表 判断是否已经公测 公测可以下载
                        if (System.currentTimeMillis() <= game.getStar_timestamp()) {
                            intent.putExtra("extra_can_downloaded", false);
                        }
                    }
                    intent.setClass(context, GameDetailActivity.class);
                    intent.putExtra("id", game.getId());
                    if (!TextUtils.isEmpty(fromSource)) {
                        intent.putExtra("from", fromSource);
                    }
                    startActivity(intent);
                }
            }
        });
        //设置滚动加载图片
        PauseOnScrollListener scrollListener = ImageLoader.getScrollListener();
        listView.setOnScrollListener(scrollListener);
        //加载动画
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        // The progress image's drawable must be an AnimationDrawable, or this cast throws.
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();

        //无网络显示

        noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.game_list_no_network_view);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // Retry goes ahead only once initData has created gameRequest and
                // AppConfig.networkType is not -1; otherwise a toast shows and the no-network view
                // stays.
                if (AppConfig.networkType != -1 && gameRequest != null) {
                    noNetworkView.setVisibility(View.GONE);
                    showLoading();
                    requestGames();
                } else {
                    ToastUtils.show(context, R.string.str_game_cant_connect);
                }
            }
        });
        noDataTips = rootView.findViewById(R.id.ll_no_data_tips);
    }

    private void showList() {
        // Stops the spinner and reveals the list; whether the no-data tips show instead is left to
        // updateEmptyView.
        progressAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's layout space while the animation runs.
        listView.setVisibility(View.INVISIBLE);
        progressAnimation.start();
    }

    /**
     * At most one request is in flight. canLoadMore is cleared on send and set again when the
     * answer, a failure or an exception comes back. When nothing is sent, the loading state is closed and the
     * empty view is updated.
     */
    private void requestGames() {
        if (AppConfig.networkType != -1 && gameRequest != null && canLoadMore) {
            noNetworkView.setVisibility(View.GONE);
            // Arguments go as class, type, last row id and page. canLoadMore is cleared right
            // after, so a refresh or a scroll to the end sends nothing new until the callback sets
            // it again.
            gameRequest.execute(classId, typeId, lastGameId, page);
            canLoadMore = false;
        } else {
            // Nothing was sent, so the loading and pull states are closed here to keep the view
            // from spinning with no request behind it.
            showList();
            updateEmptyView();
            listView.onRefreshComplete();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first load happens here rather than in initData, and a list left empty by a failed
        // load is asked for again on each resume. canLoadMore is forced true so that requestGames
        // will send.
        if (games.isEmpty()) {
            lastGameId = "";
            canLoadMore = true;
            page = 1;
            hasMore = 1;
            listView.hideFooter();
            showLoading();
            requestGames();
        }
        adapter.notifyDataSetChanged();
        // The adapter's resume, pause and release follow the fragment's own lifecycle calls.
        adapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

        adapter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        adapter.release();
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Both values default to 1 when the argument is missing.
        classId = bundle.getInt(EXTRA_CLASS, 1);
        typeId = bundle.getInt(EXTRA_TYPE, 1);
        gameRequest = new CategoryClassItemTask();

    gameRequest.setListener(new LoadCallback() {
        @Override
        public void onSuccessLoad(int requestId, Object result) {
            // Pull and loading states close for any answer, before checking that it belongs to
            // gameRequest.
            listView.onRefreshComplete();
            showList();
            if (result != null) {
                if (requestId == gameRequest.getId()) {
                    // The cast relies on gameRequest answering with a CategoryItemResponse.
                    CategoryItemResponse response = (CategoryItemResponse) result;
                    hasMore = response.getIsContinue();
                    List<GameListItemInfo> datas = response.getData();
                    // A short batch ends paging even when the server says more follow. For
                    // example, 15 rows with isContinue 1 give hasMore 0 and the no-more footer,
                    // while 20 rows keep the server's value.
                    if (datas == null || datas.isEmpty() || datas.size() < 20) {
                        hasMore = 0;
                    }
                    if (hasMore == 1) {
                        listView.showLoadingMore();
                    } else {
                        listView.showNoMore();
                    }
                    // On page 1 the old rows go before appending, and the footer is hidden
                    // entirely when nothing more follows.
                    if (page == 1) {
                        games.clear();
                        if (hasMore != 1) {
                            listView.hideFooter();
                        }
                    }

                    appendGames(datas);

                    if (!games.isEmpty()) {
                        lastGameId = games.getLast().getId();
                    }
                    // Set visible here; updateEmptyView below hides it again if games is still
                    // empty.
                    listView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    // A matching answer, a failure or an exception re-enables loading.
                    canLoadMore = true;

                }
            } else {
                // A null result shows a load error but keeps the rows already held.
                ToastUtils.show(context, R.string.str_game_detail_load_error);
                canLoadMore = true;
            }
            // Runs for every answer, so the no-data tips always match the rows held.
            updateEmptyView();
        }

        @Override
        public void onPreLoad(int requestId) {

        }

        @Override
        public void onFailLoad(int requestId, int code, String msg) {
            canLoadMore = true;
            listView.onRefreshComplete();
            showList();
            showFailure();
        }

        @Override
        public Handler getHandler() {
            return null;
        }

        @Override
        public void onExceptionLoad(int requestId, Exception exception) {
            canLoadMore = true;
            listView.onRefreshComplete();
            showList();
            showFailure();
        }
    });



        context = getContext();
        games = new LinkedList<GameListItemInfo>();
        // The adapter wraps the same games list the callback edits, so notifyDataSetChanged is
        // enough to show changes. listView must already have been found by initViews.
        adapter = new GameListAdapter(context, games, 15, false, listView);
        listView.setAdapter(adapter);
        listType = 15;
        pageState = 1;


    }
    //设置游戏，跳过已加载到的最后一项之前的数据
    private void appendGames(List<GameListItemInfo> datas) {
        if (datas == null) {
            return;
        }
            // Finds lastGameId in the new batch and starts after it. With lastGameId 42 and ids 40
            // to 44, start becomes 3 and only 43 and 44 are added. When the id is not found, start
            // stays 0 and the whole batch is added; when it is the batch's last id, start equals
            // size and nothing is added.
            int start = 0;
            int size = datas.size();
            for (int i = 0; i < size; ++i) {
                GameListItemInfo data = datas.get(i);
                if (lastGameId.equals(data.getId())) {
                    start = i + 1;
                    break;
                }
            }
        if (start != size) {
            games.addAll(datas.subList(start, size));
        }

    }

      /**
       * With items present, the list shows; without, the no-data tips.
       */
      private void updateEmptyView() {
            if (games != null && !games.isEmpty()) {
                listView.setVisibility(View.VISIBLE);
                noDataTips.setVisibility(View.GONE);

            } else {
                listView.setVisibility(View.GONE);
                noDataTips.setVisibility(View.VISIBLE);
            }
        }



      /**
       * A failed load with no rows shows the no-network view instead of the no-data tips: a tap
       * on it loads again.
       */
      private void showFailure() {
            updateEmptyView();
            if (games.isEmpty()) {
                noDataTips.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
        }

    @Override
    public void onRetry() {

    }
}
