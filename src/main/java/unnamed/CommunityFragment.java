/*
 * Builds the community home screen: a banner carousel, a post list drawn into a LinearLayout, and
 * buttons that open post and game-list screens. initViews finds the views, wires the listeners and
 * asks the CommunityHomePresenter for banners. showBanners and showComments are the entry points
 * for loaded data, and the posts are kept in commentList. Each change to that list ends by handing
 * postList and commentList back to the presenter's showComments to redraw them. Such changes come
 * from a new load, a praise or follow toggle in updateCommentState, or a follow event from the
 * RxEventBus.
 */
package unnamed;

import android.support.annotation.NonNull;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhengsr.viewpagerlib.bean.PageBean;
import com.zhengsr.viewpagerlib.callback.PageHelperListener;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvaza.lewan.bean.CommunityBannerBean;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.custom.ObservableScrollView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.post.NewestPost;
import com.meldario.libcommunity.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhengsr.viewpagerlib.indicator.TransIndicator;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseLazyFragment {
    public BannerViewPager bannerViewPager;
    public TransIndicator indicator;


    public SmartRefreshLayout refreshLayout;

    private ObservableScrollView scrollView;


    private LinearLayout postList;


    /**
     * Posts currently on screen. The list is cleared and refilled in place and never reassigned,
     * and it is read by the bus handler and by updateCommentState.
     */
    private List<CommunityCommentItemBean> commentList = new ArrayList<>();


    public static CommunityFragment newInstance() {

        return new CommunityFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_layout;
    }


    @Override
    public void initViews() {

        // Makes the status bar transparent with light icons. The statusBarView spacer is then
        // sized to the real status bar height so the content below it sits clear of the bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.transparent)
                .init();
        View statusBar = rootView.findViewById(R.id.statusBarView);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBar.setLayoutParams(layoutParams);

        refreshLayout = rootView.findViewById(R.id.fragment_community_smartRefreshLayout);
        // Load-more is off, and a pull to refresh only asks the presenter for the banners again.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                ((CommunityHomePresenter) presenter).loadBanners();
            }
        });


        scrollView = rootView.findViewById(R.id.fragment_community_observableScrollView);
        postList = rootView.findViewById(R.id.fragment_community_postList);


        // The bar toggles on the absolute scroll offset reported by the ObservableScrollView: at
        // scrollY 16 it is invisible, and at 17 it is visible.
        final View hideTopBar = rootView.findViewById(R.id.fragment_community_hideTopBar2);

        scrollView.setScrollListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // The bar is hidden within the top 16 pixels and shown once the list scrolls past
                // them.
                if (scrollY <= 16) {
                    hideTopBar.setVisibility(View.INVISIBLE);

                } else {

                    hideTopBar.setVisibility(View.VISIBLE);
                }
            }
        });


        // All five buttons share clickListener, which tells them apart by view id.
        rootView.findViewById(R.id.fragment_community_bntNewPost).setOnClickListener(clickListener);
        rootView.findViewById(R.id.fragment_community_bntHotPost).setOnClickListener(clickListener);

        rootView.findViewById(R.id.fragment_community_bntMyAttentionList).setOnClickListener(clickListener);
        rootView.findViewById(R.id.fragment_community_bntHotGameList).setOnClickListener(clickListener);

        rootView.findViewById(R.id.fragment_community_goNewSetPost).setOnClickListener(clickListener);


        // showBanners dereferences both of these, so it must not run before they are assigned
        // here.
        bannerViewPager = rootView.findViewById(R.id.fragment_community_bannerView);
        indicator = rootView.findViewById(R.id.fragment_community_indicator);

        ((CommunityHomePresenter) presenter).loadBanners();

        // Listens on the bus for game follow-state changes. bindToLifecycle() ties the
        // subscription to this fragment's lifecycle.
        RxEventBus.getInstance().subscribe(bindToLifecycle(), CommunityGameItemBean.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {

                CommunityGameItemBean gameItemBean = (CommunityGameItemBean) o;
                if (null == gameItemBean) return;
                int listSize = commentList.size();

                // Sets rather than toggles is_favorite on every post whose resource id matches the
                // game id. One event therefore updates all posts about that game, and a repeated
                // event changes nothing.
                for (int i = 0; i < listSize; i++) {
                    CommunityCommentItemBean bean = commentList.get(i);
                    if (bean.getResource_id().equals(gameItemBean.getId())) {
                        bean.setIs_favorite(gameItemBean.getIs_favorite());
                    }
                }

                ((CommunityHomePresenter) presenter).showComments(postList, commentList);

            }
        });
    }


    /**
     * A null list leaves the current carousel as it is. Otherwise the indicator's child views are
     * removed before the carousel is rebuilt, so views made for an earlier list are not kept.
     */
    public void showBanners(List<CommunityBannerBean> list) {
        if (list != null) {
            indicator.removeAllViews();


            PageBean bannerConfig = new PageBean.Builder<CommunityBannerBean>().setData(list).setIndicator(indicator).build();
            bannerViewPager.setPageListener(bannerConfig, com.jalvaza.lewan.lib.R.layout.item_banner_loop_layout, new PageHelperListener<CommunityBannerBean>() {
                @Override
                public void bind(View itemView, final CommunityBannerBean communityBannerBean) {
                    // Each banner image records the OnclickTopAd event through Analytics and then
                    // opens the game detail screen, passing the banner's id as the resource id
                    // extra.
                    ImageView imageView = itemView.findViewById(com.jalvaza.lewan.lib.R.id.loop_icon);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.onEvent(getContext(), "OnclickTopAd");
                            Intent intent = new Intent(activity, GameInfoDetailActivityNew.class);

                            intent.putExtra("gameinfo_detail_resource_id_extra", communityBannerBean.getId());

                            startActivity(intent);

                        }
                    });
                    ImageLoader.display(imageView, communityBannerBean.getPic_url(), 2);
                }
            });

        }

    }

    /**
     * The list is cleared before the null check. A null list therefore empties commentList, but
     * unlike a non-null list it does not ask the presenter to redraw.
     */
    public void showComments(List<CommunityCommentItemBean> list) {

        commentList.clear();
        if (list != null) {
            commentList.addAll(list);
            ((CommunityHomePresenter) presenter).showComments(postList, commentList);
        }
    }

    /**
     * type 0 toggles is_praised on the post whose id equals id. type 1 toggles is_favorite on
     * every post whose resource id equals id, so all posts about one game flip together. Any other
     * type changes nothing but still redraws. In each toggle 1 becomes 0 and any other value
     * becomes 1, e.g. 0 becomes 1.
     */
    public void updateCommentState(int type, String id) {
        switch (type) {
            case 0:
                int count = commentList.size();
                for (int i = 0; i < count; i++) {
                    CommunityCommentItemBean bean = commentList.get(i);
                    if (bean.getId().equals(id)) {
                        if (1 == bean.getIs_praised()) {

                            bean.setIs_praised(0);
                        } else {

                            bean.setIs_praised(1);
                        }
                    }
                }
                break;
            case 1:
                int listSize = commentList.size();
                for (int i = 0; i < listSize; i++) {
                    CommunityCommentItemBean bean = commentList.get(i);
                    if (bean.getResource_id().equals(id)) {

                        if (1 == bean.getIs_favorite()) {
                            bean.setIs_favorite(0);
                        } else {
                            bean.setIs_favorite(1);
                        }
                    }
                }
                break;
        }

        ((CommunityHomePresenter) presenter).showComments(postList, commentList);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both post buttons open NewestPost with their own view id as NewestPostExtra, so that
            // screen can tell which one was pressed.
            if (id == R.id.fragment_community_bntNewPost || id == R.id.fragment_community_bntHotPost) {

                Intent intent = new Intent(getActivity(), NewestPost.class);
                intent.putExtra("NewestPostExtra", id);
                startActivity(intent);
            }

            // The followed-games list needs a login and shows only the login dialog otherwise. The
            // hot list below opens without one.
            if (id == R.id.fragment_community_bntMyAttentionList) {

                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().showLoginDialog(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                    intent.putExtra("gameattentionextra", R.id.community_blockAttentionMoreList);
                    startActivity(intent);
                }
            }
            if (id == R.id.fragment_community_bntHotGameList) {
                Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                intent.putExtra("gameattentionextra", R.id.community_blockHotMoreList);
                startActivity(intent);
            }
            // Passes the new-post button's id, so this opens NewestPost the same way that button
            // does.
            if (id == R.id.fragment_community_goNewSetPost) {

                Intent intent = new Intent(getActivity(), NewestPost.class);
                intent.putExtra("NewestPostExtra", R.id.fragment_community_bntNewPost);
                startActivity(intent);
            }

        }
    };


    /**
     * The casts to CommunityHomePresenter throughout this class hold because this method returns
     * that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public CommunityHomePresenter newPresenter() {
        return new CommunityHomePresenter(this);
    }

    /**
     * Nothing to do here, because initViews already requests the banners.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void loginSuccess(UserInfo userInfo) {

    }
}
