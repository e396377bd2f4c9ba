/*
 * Builds the community home screen as a RecyclerView. A header holds the banner carousel and the
 * post and game-list buttons, PostAdapter renders the posts from commentList, and a footer opens
 * the newest-posts screen. Follow and praise taps from the adapter go to the
 * CommunityFragmentPresenter. showBanners, showComments and updateCommentState apply results to
 * the shared commentList and refresh the adapter. Follow changes are posted on the RxEventBus as
 * CommunityGameItemBean, and the same bus is read to copy follow state onto matching posts.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityBannerBean;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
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

public class CommunityNewFragment extends BaseLazyFragment {

    /**
     * This and indicator live inside the header view, so they are set only once createHeaderView
     * has run.
     */
    public BannerViewPager bannerViewPager;

    private TransIndicator indicator;

    public SmartRefreshLayout refreshLayout;
    private PostAdapter adapter;
    /**
     * Null until the first non-null showComments call creates and adds the footer.
     */
    private View loadMoreFooter;
    /**
     * Backs the adapter. The list is cleared and refilled in place and never reassigned.
     */
    private List<CommunityCommentItemBean> commentList = new ArrayList<>();


    public static CommunityNewFragment newInstance() {

        return new CommunityNewFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_layout_new;
    }


    @Override
    public void initViews() {

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.transparent)
                .init();
        // The statusBarView spacer is sized to the real status bar height so the content below it
        // sits clear of the transparent bar.
        View statusBar = rootView.findViewById(R.id.statusBarView);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBar.setLayoutParams(layoutParams);


        RecyclerView recyclerView = rootView.findViewById(R.id.frag_community_new_recyclerList);


        LinearLayoutManager layout = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layout);

        // createHeaderView also assigns bannerViewPager and indicator, which showBanners needs.
        adapter = new PostAdapter(R.layout.item_community_post, commentList, 0);
        adapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.frag_community_new_rLayout);
        // Load-more is off, and a pull to refresh only reloads the banners.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                ((CommunityFragmentPresenter) presenter).loadBanners();
            }
        });


        // Follow taps send the post's resource id, which the bus handler matches against a game
        // id. Praise taps send the post's own id. These are the two kinds of id that
        // updateCommentState compares against.
        adapter.setOnPostActionListener(new PostAdapter.OnPostActionListener() {
            @Override
            public void onAttentionClick(CommunityCommentItemBean postItem) {

                ((CommunityFragmentPresenter) presenter).addAttention(postItem.getResource_id());

            }

            @Override
            public void onPraiseClick(CommunityCommentItemBean postItem) {

                ((CommunityFragmentPresenter) presenter).praise(postItem.getId());
            }
        });

        final View hideTopBar = rootView.findViewById(R.id.fragment_community_hideTopBar2);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bar follows scroll direction, not position. A scroll with dy 5 shows it, and
                // dy -5 or 0 hides it, so it hides whenever the list moves back up, even far from
                // the top.
                if (dy <= 0) {
                    hideTopBar.setVisibility(View.INVISIBLE);

                } else {
                    /// 向下滚动
                    hideTopBar.setVisibility(View.VISIBLE);
                }
            }
        });

        ((CommunityFragmentPresenter) presenter).loadBanners();

        // Copies the follow state carried by a game event onto every post with that resource id,
        // setting rather than toggling. Receiving an event this fragment posted through
        // postFollowState therefore leaves the already toggled posts as they are.
        RxEventBus.getInstance().subscribe(bindToLifecycle(), CommunityGameItemBean.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {

                CommunityGameItemBean gameItemBean = (CommunityGameItemBean) o;
                if (null == gameItemBean) return;
                int listSize = commentList.size();

                for (int i = 0; i < listSize; i++) {
                    CommunityCommentItemBean bean = commentList.get(i);
                    if (bean.getResource_id().equals(gameItemBean.getId())) {
                        bean.setIs_favorite(gameItemBean.getIs_favorite());
                    }
                }
                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public CommunityFragmentPresenter newPresenter() {
        return new CommunityFragmentPresenter(this);
    }

    /**
     * Builds a centred grey text footer, padded top and bottom by the dp_15 dimension. Tapping it
     * opens NewestPost as if the header's new-post button had been pressed.
     */
    private View createLoadMoreFooter() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        textView.setText(getResources().getString(R.string.community_load_more));
        textView.setGravity(Gravity.CENTER);
        int padding = (int) getResources().getDimension(R.dimen.dp_15);
        textView.setPadding(0, padding, 0, padding);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewestPost.class);
                intent.putExtra("NewestPostExtra", R.id.include_post_recycler_bntNewPost);
                startActivity(intent);

            }
        });
        return textView;
    }

    private View createHeaderView() {
        // Inflated without a parent, because the adapter places it as its header.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.head_recycler_community, null);
        bannerViewPager = headerView.findViewById(R.id.include_post_recycler_bannerView);
        indicator = headerView.findViewById(R.id.include_post_recycler_indicator);


        // All four header buttons share clickListener, which tells them apart by view id.
        headerView.findViewById(R.id.include_post_recycler_bntMyAttention).setOnClickListener(clickListener);
        headerView.findViewById(R.id.include_post_recycler_bntHotGameList).setOnClickListener(clickListener);


        headerView.findViewById(R.id.include_post_recycler_bntNewPost).setOnClickListener(clickListener);
        headerView.findViewById(R.id.include_post_recycler_bntHotPost).setOnClickListener(clickListener);
        return headerView;
    }

    /**
     * A null list leaves the carousel as it is. Otherwise the indicator's child views are removed
     * before the carousel is rebuilt with the new list.
     */
    public void showBanners(List<CommunityBannerBean> list) {
        if (list != null) {
            indicator.removeAllViews();


            PageBean bannerConfig = new PageBean.Builder<CommunityBannerBean>().setData(list).setIndicator(indicator).build();
            bannerViewPager.setPageListener(bannerConfig, com.jalvaza.lewan.lib.R.layout.item_banner_loop_layout, new PageHelperListener<CommunityBannerBean>() {
                @Override
                public void bind(View itemView, final CommunityBannerBean communityBannerBean) {
                    // Each banner image records the OnclickTopAd event and then opens the game
                    // detail screen with the banner's id as the resource id extra.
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
     * The list is cleared before the null check, and a null list empties it on screen too. The
     * first non-null load adds the footer view.
     */
    public void showComments(List<CommunityCommentItemBean> list) {


        commentList.clear();
        if (list != null) {
            commentList.addAll(list);
            if (adapter != null) {

                adapter.notifyDataSetChanged();

                // The null check stops repeated loads from adding a second footer.
                if (loadMoreFooter == null) {
                    loadMoreFooter = createLoadMoreFooter();
                    adapter.addFooterView(loadMoreFooter);
                }
            }

        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * type 0 toggles praise on the post with this id. type 1 toggles follow on every post with
     * this resource id and then posts the new state. Other types only redraw. In each toggle 1
     * becomes 0 and any other value becomes 1.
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
                // Stays -1 when no post matches, and postFollowState then posts nothing. With
                // several matches, the value of the last one is posted. Example: posts A and B of
                // game g, both at 0, become 1, so followed is 1.
                int followed = -1;
                int listSize = commentList.size();

                for (int i = 0; i < listSize; i++) {
                    CommunityCommentItemBean bean = commentList.get(i);
                    if (bean.getResource_id().equals(id)) {
                        if (1 == bean.getIs_favorite()) {
                            bean.setIs_favorite(0);
                        } else {
                            bean.setIs_favorite(1);
                        }
                        followed = bean.getIs_favorite();
                    }
                }
                postFollowState(id, followed);
                break;
            default:
                break;
        }

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /** Tells the other screens, on the one bus, that the game's follow state changed. */
    static void postFollowState(String resourceId, int followed) {
        // The event carries only the game id and the follow flag, and the bus handler in initViews
        // matches posts by that id.
        if (followed != -1) {
            CommunityGameItemBean game = new CommunityGameItemBean();
            game.setId(resourceId);
            game.setIs_favorite(followed);
            RxEventBus.getInstance().post(game);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Both post buttons pass their own view id as NewestPostExtra, so NewestPost can tell
            // which one was pressed.
            if (id == R.id.include_post_recycler_bntNewPost || id == R.id.include_post_recycler_bntHotPost) {

                Intent intent = new Intent(getActivity(), NewestPost.class);
                intent.putExtra("NewestPostExtra", id);
                startActivity(intent);
            }

            if (id == R.id.include_post_recycler_bntMyAttention) {

                // The followed-games screen needs a login, and only the login dialog is shown
                // otherwise. The hot list below opens without one.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().showLoginDialog(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                    intent.putExtra("gameattentionextra", R.id.include_post_recycler_bntMyAttention);
                    startActivity(intent);
                }
            }
            if (id == R.id.include_post_recycler_bntHotGameList) {
                Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                intent.putExtra("gameattentionextra", R.id.include_post_recycler_bntHotGameList);
                startActivity(intent);
            }


            if (id == R.id.fragment_community_goNewSetPost) {

                Intent intent = new Intent(getActivity(), NewestPost.class);
                intent.putExtra("NewestPostExtra", R.id.include_post_recycler_bntNewPost);
                startActivity(intent);
            }

        }
    };

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }


    /**
     * After a login the banners are reloaded. A null user does nothing.
     */
    @Override
    public void loginSuccess(UserInfo userInfo) {

        if (userInfo != null) {

            ((CommunityFragmentPresenter) presenter).loadBanners();

        }

    }

    /**
     * Nothing to do here, because initViews already requests the banners.
     */
    @Override
    public void loadData() {

    }

}
