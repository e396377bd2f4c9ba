/*
 * Shows a paged, pull-to-refresh list of activity articles under an auto-scrolling carousel
 * header, with title-bar buttons that open downloads, search and a side drawer. initViews finds
 * the views, wires the listeners and adds the carousel header; loadData then creates the list, its
 * adapter and the ActivitiesListTask and sends the first request. Every request goes through
 * requestData with the shared pageNumber. The task's callback appends each page, rebuilds the list
 * and carousel when the page is 1, and stores the server's continue flag, which gates paging at
 * the end of the list. The no-network view doubles as the empty state whenever a load finishes
 * with no items.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.ActivitiesListResponse;
import com.jalvaza.lewan.lib.common.view.CarouselViewPager;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.search.GameSearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesFragment extends BaseFragment {

    private PullToRefreshListView listView;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same instance.
     */
    private ArrayList<InformationInfo> dataList;
    private InformationListAdapter adapter;

    /**
     * Frame animation taken from progressImage's drawable; showLoading starts it and hideLoading
     * stops it.
     */
    private AnimationDrawable progressAnimation;
    /**
     * Created once in loadData and null before that; requestData and the retry listener treat null
     * as unable to load.
     */
    private ActivitiesListTask loader;

    /**
     * Page that the next request asks for; the value 1 means a fresh load that replaces the list
     * and the carousel.
     */
    private int pageNumber;
    private int pageCounter;

    /**
     * Copied from each response's isContinue; only the value 1 lets reaching the end of the list
     * request another page. It starts at 0, so no paging happens before a first successful load or
     * a refresh.
     */
    private int continueFlag;
    private LinearLayout loadingLayout;
    private ImageView progressImage;
    private GameNoNetworkShow noNetworkView;
    private DownloadBadgeButton downloadButton;
    private ImageView leftScreenButton;
    /**
     * Set from outside through setDragLayout; the left-screen button calls open on it, so it must
     * be set before that button is tapped.
     */
    private DragLayout dragLayout;
    private RelativeLayout titleRoot = null;

    private TextView searchText;
    private LinearLayout searchLayout;

    private CarouselViewPager carouselPager;
    private ArrayList<InformationInfo> slideshowList;
    private CarouselPagerAdapter carouselAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activities;
    }

    @Override
    protected void initViews() {
        downloadButton = (DownloadBadgeButton) rootView.findViewById(R.id.btn_download_badge);
        leftScreenButton = (ImageView) rootView.findViewById(R.id.iv_left_screen_game_find);
        titleRoot = (RelativeLayout) rootView.findViewById(R.id.game_tittle_root);
        titleRoot.setTag("download");
        // The title bar is shown only when ChannelHepaiHelper reports it enabled for this context.
        titleRoot.setVisibility(ChannelHepaiHelper.isHepaiEnabled(getContext()) ? View.VISIBLE : View.GONE);
        searchText =  (TextView) rootView.findViewById(R.id.main_search_text);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), Game_DownLoadActivity.class).putExtra("jump2management", 2));
                Analytics.onEvent(getContext(), "GameDownloadManagerClicked");
            }
        });

        leftScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dragLayout.open();
            }
        });
        searchLayout= (LinearLayout) rootView.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(getActivity(),
                        GameSearchActivity.class);
                Bundle searchBundle = new Bundle();
                searchBundle.putInt("type_search", 1);
                searchIntent.putExtras(searchBundle);
                startActivity(searchIntent);
                Analytics.onEvent(getContext(), "GameSearchingClicked");
                // Slides the search screen in from the top and passes -1 as the exit animation id.
                getActivity().overridePendingTransition(R.anim.push_top_in, -1);
            }
        });

        listView = (PullToRefreshListView) findView(R.id.list_activities);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts at page 1 with paging re-enabled. The carousel is stopped
                // here and only started again by setupCarousel, which runs when the page-1
                // response carries a slideshow.
                pageNumber = 1;
                continueFlag = 1;
                listView.hideFooter();
                if (carouselPager != null) {
                    carouselPager.stop();
                }
                requestData();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // End-of-list paging is ignored unless the last response said more pages exist; a
                // networkType of -1 is treated as offline, and pageNumber is left unchanged then.
                if (continueFlag != 1) {
                    return;
                }
                if (AppConfig.networkType != -1) {
                    // The page number advances before the request, and a failed request moves it
                    // back, so the next end of the list asks for that page again.
                    pageNumber++;
                    requestData();
                } else {
                    ToastUtils.show(getContext(), R.string.str_game_cant_connect);
                }
            }
        });

        PauseOnScrollListener imageScrollListener = ImageLoader.getScrollListener();
        // Image loading pauses while the list scrolls.
        listView.setOnScrollListener(imageScrollListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // List positions count header views, here the carousel, so they are shifted to
                // dataList indexes. With one header, position 1 maps to item 0, while position 0
                // (the carousel) gives -1 and is rejected, as are footer positions past the end of
                // the list.
                int index = position - listView.getRefreshableView().getHeaderViewsCount();
                if (index < dataList.size() && dataList.size() > 0 && index >= 0) {
                    Intent intent = new Intent(getContext(), ArticleWebViewActivity.class);
                    intent.putExtra("resource_id", dataList.get(index).getId());
                    startActivityForResult(intent, 0);
                }
            }
        });

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        // The cast requires the layout's progress image to hold an AnimationDrawable.
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();

        noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.activities_list_no_network_view);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // Unlike pull-to-refresh and paging, a retry shows the full-screen loading state;
                // it needs the network and a loader created by loadData.
                if (AppConfig.networkType != -1 && loader != null) {
                    noNetworkView.setVisibility(View.GONE);
                    showLoading();
                    requestData();
                } else {
                    ToastUtils.show(getContext(), R.string.str_game_cant_connect);
                }
            }
        });
        // Runs before loadData sets the adapter, which ListView on older Android versions requires
        // for header views.
        addCarouselHeader();
    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    protected void onViewReady(View rootView, int state) {

    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    protected void loadData() {
        // Starts over at page 1 with a new list and adapter, then installs the callback before the
        // first request so that every result goes through it.
        pageNumber = 1;
        dataList = new ArrayList<>();
        adapter = new InformationListAdapter(getContext(), dataList, 6);
        listView.setAdapter(adapter);
        loader = new ActivitiesListTask();
        loader.setListener(new LoadCallback() {
            @Override
            public void onPreLoad(int requestId) {

            }

            @Override
            public void onSuccessLoad(int requestId, Object result) {
                // Each outcome, success, failure or exception, ends the pull animation and hides
                // the loading screen.
                listView.onRefreshComplete();
                hideLoading();
                // A null result only shows the load-error toast; the loaded items and pageNumber
                // stay as they were.
                if (result != null) {
                    ActivitiesListResponse response = (ActivitiesListResponse) result;
                    continueFlag = response.getIsContinue();
                    ArrayList<InformationInfo> informations = response.getData();
                    // The footer is shown in both cases; when the server reports no further pages,
                    // it is also switched to its no-more state.
                    if (continueFlag == 1) {
                        listView.showLoadingMore();
                    } else {
                        listView.showLoadingMore();
                        listView.showNoMore();
                    }
                    // Page 1 replaces the items and rebuilds the carousel only when the response
                    // has a slideshow; without one, the previous carousel adapter stays, and after
                    // a refresh it remains stopped.
                    if (pageNumber == 1) {
                        dataList.clear();
                        slideshowList = response.getSlideshow();
                        if (null != slideshowList) {
                            setupCarousel(slideshowList);
                        }
                    }
                    dataList.addAll(informations);
                    listView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(getContext(), R.string.str_game_detail_load_error);
                }
                updateEmptyState();
            }

            @Override
            public Handler getHandler() {
                return null;
            }

            @Override
            public void onFailLoad(int requestId, int errorStatus, String message) {
                // The decrement stops at 1 because page 1 is never reached by advancing. An empty
                // list after a failure still shows the no-network view, even when the network was
                // fine.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                listView.onRefreshComplete();
                hideLoading();
                updateEmptyState();
            }

            @Override
            public void onExceptionLoad(int requestId, Exception ex) {
                if (pageNumber > 1) {
                    pageNumber--;
                }
                listView.onRefreshComplete();
                hideLoading();
                updateEmptyState();
            }
        });
        requestData();
    }

    private void addCarouselHeader() {
        // The header is inflated once and kept for the fragment's life; only its pager's adapter
        // changes later.
        View carouselHeader = View.inflate(getContext(), R.layout.information_hot_header, null);
        carouselPager = (CarouselViewPager) carouselHeader.findViewById(R.id.vp_information_header);
        // Page margin of 10 dp converted to pixels. Clipping is turned off so pages drawn outside
        // the pager's bounds stay visible, and up to 2 pages on each side stay attached for the
        // scale-and-alpha transformer.
        int margin = DensityUtils.dpToPx(getContext(), 10.0F);
        carouselPager.setPageTransformer(false, new ScaleAlphaPageTransformer());
        carouselPager.setPageMargin(margin);
        carouselPager.setClipChildren(false);
        carouselPager.setOffscreenPageLimit(2);
        listView.getRefreshableView().addHeaderView(carouselHeader);
    }

    private void setupCarousel(final List<InformationInfo> infoList) {
        // A new adapter is built for every slideshow, so all page views and their images are
        // created again on each page-1 load.
        carouselAdapter = new CarouselPagerAdapter(infoList);
        carouselPager.setAdapter(carouselAdapter);
        carouselPager.setTime(6000L);
        carouselPager.start();
        // With three or more slides, the pager starts on the second one so a page sits on each
        // side; for example, 3 slides start on the middle slide. With 1 or 2 slides it stays on
        // the first.
        if (infoList.size() > 2) {
            carouselPager.setCurrentItem(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, so changes made on the download screen show on
        // return.
        downloadButton.updateBadge();
    }

    // Loads the current page, or shows the no-network state when offline
    private void requestData() {
        // When offline, the list is replaced by the no-network view only if nothing has been
        // loaded yet; with items already shown, only the toast appears. The refresh animation is
        // stopped either way.
        if (AppConfig.networkType != -1 && loader != null) {
            noNetworkView.setVisibility(View.GONE);
            loader.execute(pageNumber);
        } else {
            hideLoading();
            if (dataList.isEmpty()) {
                listView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
            listView.onRefreshComplete();
            ToastUtils.show(getContext(), R.string.str_game_cant_connect);
        }
    }

    private void hideLoading() {
        progressAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while the loading view
        // covers it.
        listView.setVisibility(View.INVISIBLE);
        progressAnimation.start();
    }

    private void updateEmptyState() {
        // A null list counts as empty.
        if (dataList == null || dataList.isEmpty()) {
            listView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds every carousel page up front in the constructor, one per item, including its title,
     * click handler and image request. instantiateItem and destroyItem only attach and detach
     * these prebuilt views by position, so no page is inflated again while the pager runs.
     */
    class CarouselPagerAdapter extends PagerAdapter {

        private List<InformationInfo> items;
        private List<View> pageViews;

        public CarouselPagerAdapter(List<InformationInfo> list) {
            items = list;
            pageViews = new ArrayList<View>();
            RelativeLayout page;

            for (final InformationInfo info : items) {
                page = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.information_hot_header_item, null);
                final ImageView imageView = (ImageView) page.findViewById(R.id.riv_pic);
                ((TextView) page.findViewById(R.id.tv_title)).setText(info.getTitle());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                page.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a slide logs the event and opens the article screen for that
                        // slide's id.
                        Analytics.onEvent(getContext(), "OnclickActivitiesAds");
                        Intent intent = new Intent(getContext(), ArticleWebViewActivity.class);
                        intent.putExtra("resource_id", info.getId());
                        startActivity(intent);
                    }
                });
                ImageLoader.display(imageView, info.getPic_url(), 1);
                pageViews.add(page);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view is also the key object, which isViewFromObject matches by
            // identity.
            View view = pageViews.get(position);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached but kept in pageViews, so the same instance is attached again
            // when its page returns.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            // One page per slide; an empty slideshow gives an empty carousel.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
