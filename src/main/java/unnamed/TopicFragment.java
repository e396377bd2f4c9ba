/*
 * Shows a pull-to-refresh list of topics, paged by number, with a banner carousel in the list
 * header. initViews builds the views and the header. initData then creates TopicListTask and
 * TopicRecommendTask, makes this fragment the listener of both and sends the first requests.
 * onSuccessLoad applies only answers whose id matches the topic-list task. A page-1 answer
 * replaces both the topics and the header topics the carousel shows, and later pages append.
 * Scrolling to the last row asks for the next page, a pull asks for page 1 again, and a failure
 * steps page back so the same page can be asked for once more.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.response.TopicListResponse;
import com.jalvaza.lewan.lib.common.view.CarouselViewPager;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.resource.dao.TopicInfo;
import com.jalvaza.lewan.lib.resource.topic.TopicDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as load callback, topic click listener, last-row listener and refresh listener itself, so
 * the same callback methods receive the answers of both tasks.
 */
public class TopicFragment extends BaseFragment implements LoadCallback, TopicListAdapter.OnTopicClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = "aky";
    private PullToRefreshListView listView;
    private TopicListAdapter topicAdapter;
    private GameNoNetworkShow noNetworkView;
    private ImageView progressImage;
    private AnimationDrawable progressAnimation;
    private LinearLayout loadingLayout;

    private CarouselViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    /**
     * 1 when the last topic-list answer said another page follows.
     */
    private int hasMore;
    //listView头部
    private View headerView;
    private ArrayList<TopicInfo> topics;
    //头部专题信息
    private ArrayList<TopicInfo> headerTopics;
    //网络请求
    private TopicListTask topicRequest;
    private TopicRecommendTask bannerRequest;
    private List<ImageView> bannerImages;
    /**
     * Page to ask for next. It starts at 1, goes up on reaching the last row and goes down after a
     * later page fails.
     */
    private int page = 1;
    private ViewPager parentPager;

    /**
     * The no-argument constructor lets the system re-create the fragment; the other one only
     * stores a parent pager.
     */
    public TopicFragment(){}

    @SuppressLint("ValidFragment")
    public TopicFragment(ViewPager pager){
        this.parentPager=pager;
    }
    @Override
    public void onPreLoad(int requestId) {

    }

    @Override
    public void onSuccessLoad(int requestId, Object result) {
        // The pull state closes for every answer, including the banner task's, whose results are
        // otherwise not applied here.
        listView.onRefreshComplete();
        if (result != null) {
            if (requestId == topicRequest.getId()) {
                TopicListResponse response = (TopicListResponse) result;
                hasMore = response.getIsContinue();
                    //再加载更多
                if (hasMore == 1) {
                    listView.showLoadingMore();
                }else {
                    listView.showNoMore();
                }
                    //首页
                if (page == 1) {
                    topics.clear();
                    headerTopics.clear();
                    List<TopicInfo> header = response.getHeader();
                    // bannerAdapter shares headerTopics, so the notify below makes the carousel
                    // rebuild its pages from this header.
                    headerTopics.addAll(header);
                    bannerAdapter.notifyDataSetChanged();
                    if (hasMore != 1) {
                        listView.hideFooter();
                    }

                }

                // Every matching answer appends. On page 1 the list was emptied first, so the
                // result is that page alone.
                List<TopicInfo> data = response.getData();
                topics.addAll(data);
                listView.setVisibility(View.VISIBLE);
                topicAdapter.notifyDataSetChanged();
                showList();
            }

        } else {
            ToastUtils.show(BSApplication.mContext, R.string.str_game_detail_load_error);
        }

    }

    /**
     * A failure leaves the loaded data as it is; a later page that failed is asked for again.
     */
    @Override
    public void onFailLoad(int requestId, int code, String msg) {
        listView.onRefreshComplete();
        showList();
        // Example: loading page 3 fails, page becomes 2, and the next last-row event asks for 3
        // again. Page 1 is never lowered.
        if (requestId == topicRequest.getId() && page > 1) {
            page--;
        }
    }

    @Override
    public void onExceptionLoad(int requestId, Exception exception) {
        listView.onRefreshComplete();
        showList();
        if (requestId == topicRequest.getId() && page > 1) {
            page--;
        }
    }
    //获取专题页面数据结束

    @Override
    public int getLayoutId() {
        return R.layout.gamelist_fragment_layout;
    }

    @Override
    protected void onViewClicked(View v, int viewId) {

    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lst_game);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        //设置滚动加载
        PauseOnScrollListener scrollListener = ImageLoader.getScrollListener();
        listView.setOnScrollListener(scrollListener);
        //listView 播放动画
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();
        //没有网络视图
        noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.game_list_no_network_view);
        //设置头布局
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.game_find_special_subject_header, null);
        // The carousel lives inside this header view, so it scrolls with the list.
        listView.getRefreshableView().addHeaderView(headerView);
        //轮播图
        bannerPager = (CarouselViewPager) headerView.findViewById(R.id.childviewpager);
        //页面间隔
        int margin = DensityUtils.dpToPx(getContext(), 10.0F);
        bannerPager.setPageTransformer(false, new ScaleAlphaPageTransformer());
        bannerPager.setPageMargin(margin);
        // The loading state shows from view creation until an answer, failure or offline check
        // calls showList.
        showLoading();
        //加载失败重新加载
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // Retry sends both requests again, but only once topicRequest exists and
                // AppConfig.networkType is not -1.
                if (AppConfig.networkType != -1 && topicRequest != null) {
                    showLoading();
                    requestTopics();
                    requestBanner();
                    noNetworkView.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(BSApplication.mContext, R.string.str_game_cant_connect);
                }
            }
        });
        bannerImages = new ArrayList<>();


    }

    @Override
    protected void initData() {
        topicRequest = new TopicListTask();
        topicRequest.setListener(this);
        bannerRequest = new TopicRecommendTask();
        bannerRequest.setListener(this);
        topics = new ArrayList<TopicInfo>();
        headerTopics = new ArrayList<>();
        topicAdapter = new TopicListAdapter(getActivity(), topics);
        topicAdapter.setOnTopicClickListener(this);
        // listView and bannerPager come from initViews, which must run before this.
        listView.setAdapter(topicAdapter);

        bannerAdapter = new BannerPagerAdapter(headerTopics);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setTime(6000L);
        // The carousel starts before any banner data has arrived and has no pages until
        // headerTopics is filled.
        bannerPager.start();

        requestTopics();
        requestBanner();
    }

    private void showList() {
        progressAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        progressAnimation.start();
    }

    @Override
    public void onLastItemVisible() {
        // page advances only when a network type is known and more follow; offline it stays
        // unchanged.
        if (AppConfig.networkType != -1) {
            if (hasMore == 1) {
                page++;
                requestTopics();
            }
        } else {
            ToastUtils.show(BSApplication.mContext, R.string.str_game_cant_connect);

        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 and stops the carousel. The banner request is not sent again here, so
        // the banner is refilled from the page-1 header.
        page = 1;
        hasMore = 1;
        listView.hideFooter();
        if (bannerPager != null) {
            bannerPager.stop();
        }
        requestTopics();
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    private void requestTopics() {
        if (AppConfig.networkType != -1 && topicRequest != null) {
            noNetworkView.setVisibility(View.GONE);
            // Only page is sent; a page-1 answer replaces the data and any other page appends.
            topicRequest.execute(page);
        } else {
            showList();
            // With no rows held, the no-network view takes the list's place.
            if (topics.isEmpty()) {
                listView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
            listView.onRefreshComplete();
        }
    }

    private void requestBanner() {
        // Sent only when AppConfig.networkType is not -1. Its answer reaches onSuccessLoad but
        // fails the topic-list id check.
        if (AppConfig.networkType != -1) {
            bannerRequest.execute();
        }
    }

    @Override
    public void onTopicClick(int position) {
        // position indexes topics directly. The detail screen is started for a result with request
        // code 100.
        TopicInfo topic = topics.get(position);
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("extra_object", topic);
        startActivityForResult(intent, 100);
    }

    public class BannerPagerAdapter extends PagerAdapter {
        /**
         * Holds the headerTopics list itself, so changes to that list show after
         * notifyDataSetChanged.
         */
        public List<TopicInfo> items;
        public BannerPagerAdapter (List<TopicInfo>items){
            this.items=items;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page goes, and its image with it.
            container.removeView((View) object);
            bannerImages.remove(((View) object).findViewById(R.id.iv));
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is made again when the header topics change.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand. The view itself is
            // returned as the page key, which matches the identity check in isViewFromObject.
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.game_find_special_subject_viewpager_item, null);
            ImageView image = (ImageView)item.findViewById(R.id.iv);
             // bannerImages holds the images of the pages in the container.
             bannerImages.add(image);
            TopicInfo info = items.get(position);
            String imageUrl = info.getPic_url();
            ImageLoader.display(image, R.drawable.long_pic_bg, imageUrl);
            TextView nameText = (TextView)item.findViewById(R.id.tv_name);
            nameText.setText(info.getName());
            container.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the page is created; a reload of the header topics
                    // makes the pages again, so it names the topic this page shows.
                    TopicInfo topic = items.get(position);
                    Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                    intent.putExtra("extra_object", topic);
                    startActivity(intent);
                }
            });
            return item;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }



    @Override
    public void onPause() {
        // Page-end and page-start events named TopicFragment are paired across pause and resume.
        Analytics.onPause(BSApplication.mContext);
        Analytics.onPageEnd("TopicFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        Analytics.onResume(BSApplication.mContext);
        Analytics.onPageStart("TopicFragment");
        super.onResume();
    }

    @Override
    public void onRetry() {

    }

}
