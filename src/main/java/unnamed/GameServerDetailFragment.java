/*
 * Shows one game's server list as a paged ListView inside the game detail screen. newInstance puts
 * type, class and game id in the arguments. initView builds the list, its load-more footer and the
 * touch handling; initData reads the arguments, wires the CategoryItemSearchTask callbacks and
 * requests page 1 behind the full-screen spinner. The callbacks use views made in initView, so it
 * must have run before a response comes. Later pages come from tapping the footer or scrolling to
 * its row, each page is appended to items, which the adapter shares, and a failed later page
 * lowers the page number again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 游戏详情页的开服列表
 */
public class GameServerDetailFragment extends BaseFragment {

    static final String EXTRA_CLASS = "extra_class";
    static final String EXTRA_TYPE = "extra_type";
    static final String EXTRA_ID = "extra_id";
    /**
     * Same list the adapter reads, so addAll here plus notifyDataSetChanged is how rows appear.
     */
    private LinkedList<GameListItemInfo> items;
    // 开服数据类型
    private int gameClass,type;
    // 游戏id
    private String gameId;
    private String sortKey;
    // 页码
    private int page;
    // 空开服信息控件
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private Context context;
    // listView控件
    private ListView listView;
    // 适配器
    private NewServerAdapter adapter;
    // 加载更多
    private LinearLayout loadingFooter;
    /**
     * Set in onAttach, which comes before the view is built, so initView can inflate the footer
     * with it.
     */
    private LayoutInflater inflater;
    private TextView loadMoreText;
    /**
     * Footer row that doubles as the load-more button; once a response offers no more pages it is
     * removed from the list and not added back.
     */
    private View footerView;

    private ImageView progressImage;
    private AnimationDrawable progressAnimation;
    private LinearLayout loadingLayout;

    public static GameServerDetailFragment newInstance(int type, int gameClass, String gameId) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        args.putInt(EXTRA_CLASS, gameClass);
        args.putString(EXTRA_ID, gameId);
        GameServerDetailFragment fragment = new GameServerDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_details_new_server;
    }

    @Override
    protected void initView() {

        footerView = inflater.inflate(R.layout.comment_list_footer, null);
        loadMoreText = (TextView) footerView.findViewById(R.id.txt_comment_list_loadmore);
        loadingFooter = (LinearLayout) footerView.findViewById(R.id.ll_comment_list_loading);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_raider_data);

        this.listView = (ListView) rootView.findViewById(R.id.scroll);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        // The cast requires the image's drawable to be an AnimationDrawable; startLoading and
        // finishLoading start and stop it.
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();

        emptyText = (TextView) findView(R.id.tv_nodata_tips_game_raiders_fragment);
        emptyText.setText(R.string.no_server_data_tips);

        items = new LinkedList<GameListItemInfo>();
        adapter = new NewServerAdapter(context, items);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // The footer goes in before setAdapter, which ListView required on older Android releases.
        this.listView.addFooterView(footerView);
        this.listView.setAdapter(adapter);
        this.listView.setAdapter(adapter);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // True when the last item is on screen; totalItemCount counts the footer, e.g. 20
                // rows plus footer is 21, and first visible 16 with 5 visible gives 21.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                    // A request starts only when the spinner row is hidden and the load-more text
                    // shows; loadMore flips both, so repeated onScroll calls at the bottom send
                    // one request until a response with more pages or retryPage restores them.
                    if (loadingFooter.getVisibility() == View.GONE
                            && loadMoreText.getVisibility() == View.VISIBLE) {
                        loadMore();
                    }
                }
            }
        });

        Activity activity = getActivity();

        ((ObservableListView) this.listView).setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.container));

        if (activity instanceof ObservableScrollCallbacks) {
            ((ObservableListView) this.listView).setScrollViewCallbacks((ObservableScrollCallbacks) activity);
        }

        // Inside the game detail screen, a touch on the list takes away the layout's scroll
        // interception and hides the bottom bar; lifting the finger puts the saved listener back
        // and shows the bar.
        if(activity instanceof GameDetailActivity) {
            detailActivity = (GameDetailActivity) activity;
            if(detailActivity.mInterceptionLayout != null) {
                // Kept so ACTION_UP can restore the listener that ACTION_DOWN clears.
                touchListener = detailActivity.mInterceptionLayout.getmTouchInterceptionListener();
                this.listView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                detailActivity.mInterceptionLayout.setScrollInterceptionListener(null);
                                detailActivity.hideBottomBar(true);
                                break;
                            case MotionEvent.ACTION_UP:{
                                detailActivity.mInterceptionLayout.setScrollInterceptionListener(touchListener);
                                detailActivity.hideBottomBar(false);
                            }
                                break;
                        }
                        // Returning false leaves the event to the list, so it still scrolls and
                        // takes clicks.
                        return false;
                    }
                });
            }
        }

    }

    private GameDetailActivity detailActivity;

    private TouchInterceptionFrameLayout.TouchInterceptionListener touchListener;

    @Override
    protected void initData() {
        Bundle b = getArguments();
        // Missing arguments fall back to class 1 and type 1; gameId stays null.
        gameClass = b.getInt(EXTRA_CLASS, 1);
        type = b.getInt(EXTRA_TYPE, 1);
        gameId = b.getString(EXTRA_ID);

        page = 1;

        dataLoader = new CategoryItemSearchTask();
        dataLoader.setListener(new LoadCallback() {

            @Override
            public void onSuccessLoad(int requestId, Object responseObject) {
                // 数据加载成功
                if (responseObject != null && requestId == dataLoader.getId()) {
                    CategoryItemResponse response = (CategoryItemResponse) responseObject;
                    int continueFlag = response.getIsContinue();
                    List<GameListItemInfo> newData = response.getData();
                    // More is offered only when the flag is 1 and the page came back full, with 20
                    // or more rows. A page of 19 rows, or any other flag, removes the footer row,
                    // so it can no longer be tapped.
                    if (continueFlag == 1 && newData != null && !newData.isEmpty() && newData.size() >= 20) {
                        loadMoreText.setVisibility(View.VISIBLE);
                    } else {
                        listView.removeFooterView(footerView);
                    }
                    loadingFooter.setVisibility(View.GONE);
                    if (newData != null) {
                        items.addAll(newData);
                    }
                    adapter.notifyDataSetChanged();
                }
                // finishLoading calls showList, so showItems must follow it: with no rows it hides
                // the list again and shows the empty layout. Both run even when the response is
                // null or from another request.
                finishLoading();
                showItems(items);
            }

            // 数据加载失败
            @Override
            public void onFailLoad(int requestId, int errorCode, String errorMsg) {
                ToastUtils.show(getActivity(), errorMsg);
                retryPage();
                finishLoading();
                showItems(items);
            }

            // 数据加载异常
            @Override
            public void onExceptionLoad(int requestId, Exception ex) {
                // Same as a failure but without a toast.
                retryPage();
                finishLoading();
                showItems(items);
            }

            @Override
            public void onPreLoad(int requestId) {

            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });
        // 加载第一页开服数据
        dataLoader.execute(gameClass, type, sortKey, page, gameId);
        // 开始加载
        startLoading();
    }

    private ApiTask dataLoader;

    // 显示空布局
    public void showItems(LinkedList<GameListItemInfo> items) {
        // Judges only the held rows, so after a later page fails the earlier rows stay on screen.
        if (items.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
            hideList();
        } else {
            emptyLayout.setVisibility(View.GONE);
            showList();
        }
    }

    /** A later page that failed is offered again by the footer, under the same number. */
    private void retryPage() {
        // Page 1 is not offered again: after a failed first load page stays 1 and the empty layout
        // shows. E.g. page 3 fails, page drops to 2, and the next tap asks for 3 again.
        if (page > 1) {
            page--;
            loadingFooter.setVisibility(View.GONE);
            loadMoreText.setVisibility(View.VISIBLE);
        }
    }

    private void loadMore() {
        // The page number goes up before the request and is rolled back if the request fails.
        page++;
        dataLoader.execute(gameClass, type, sortKey, page, gameId);
        // Hiding the text is what keeps the scroll listener from asking again while this page
        // loads.
        loadMoreText.setVisibility(View.GONE);
        loadingFooter.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onViewClicked(View view, int position) {

    }

    @Override
    public void reload() {

    }

    private void finishLoading() {
        progressAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        showList();
    }

    private void startLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        hideList();
        progressAnimation.start();
    }

    // 显示开服信息
    private void showList() {
        this.listView.setVisibility(View.VISIBLE);
    }

    // 隐藏开服信息
    private void hideList() {
        this.listView.setVisibility(View.GONE);
    }

}
