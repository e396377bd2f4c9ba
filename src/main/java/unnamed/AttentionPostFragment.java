/*
 * Shows the user's commented posts in a RecyclerView whose header holds a grid of followed games,
 * with placeholders when either is empty or the user is logged out. initViews sizes the status-bar
 * spacer and builds one PostAdapter over the comments field with the header from createHeaderView.
 * It then sets up load-more, loads games for a user already logged in, and subscribes to game
 * events that copy a new follow state onto matching posts. Follow and praise taps go to
 * AttentionPresenter. showComments and updateCommentState change comments in place and notify the
 * adapter. updateCommentState also sends follow changes out through
 * CommunityNewFragment.postFollowState. loginSuccess switches between logged-in and logged-out
 * states.
 */
package unnamed;

import com.gyf.barlibrary.ImmersionBar;

import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.custom.MeasureGridView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.meldario.libcommunity.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * class: 关注Fragment
 */

public class AttentionPostFragment extends BaseLazyFragment {
    // 关注游戏网格列表
    private MeasureGridView gameGridView;
    // gridView更多按钮/空白显示View
    private View moreView, emptyView;
    // 空布局显示文本
    private TextView emptyText;
    // 帖子列表适配器
    private PostAdapter postAdapter;
    // 无评论内容
    private View noCommentView;
    /**
     * Replaced wholesale by each showGames call; the header grid shows at most its first 4.
     */
    private ArrayList<CommunityGameItemBean> games = new ArrayList<>();
    /**
     * Also the data list passed to PostAdapter at setup, so every change here is followed by
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<CommunityCommentItemBean> comments = new ArrayList<>();
    // smartRefreshLayout布局
    public SmartRefreshLayout refreshLayout;
    /**
     * Starts false and changes only in loginSuccess; it only picks the empty-comment text in
     * showComments.
     */
    private boolean loggedOut;
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static AttentionPostFragment newInstance() {
        return new AttentionPostFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_attention_layout_new;
    }

    @Override
    public void initViews() {
        // 设置沉浸式状态栏
        ImmersionBar.with(this)
                // 状态栏字体不使用深色
                .statusBarDarkFont(false)
                // 状态栏颜色设为透明
                .statusBarColor(R.color.transparent)
                .init();
        // 设置高度
        View statusBarView = rootView.findViewById(R.id.statusBarView);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams statusBarParams = statusBarView.getLayoutParams();
        statusBarParams.height = statusBarHeight;
        statusBarView.setLayoutParams(statusBarParams);

        // 评论无内容的布局
        noCommentView = rootView.findViewById(R.id.community_game_detailNoComment);
        // 帖子recyclerViw
        RecyclerView recyclerView = rootView.findViewById(R.id.myAttentionFrag_xListView);
        // The adapter is built once and the games grid lives in its header, so createHeaderView
        // must run before showGames or loginSuccess touch gameGridView, moreView or emptyView.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        postAdapter = new PostAdapter(R.layout.item_community_post, comments, 0);
        postAdapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(postAdapter);
        // Taps only forward ids: follow sends the post's resource id and praise sends the post's
        // own id, the same keys updateCommentState matches for types 1 and 0.
        postAdapter.setOnPostActionListener(new PostAdapter.OnPostActionListener() {
            @Override
            public void onAttentionClick(CommunityCommentItemBean bean) {
                // 关注or取关
                ((AttentionPresenter) presenter).attention(bean.getResource_id());
            }

            @Override
            public void onPraiseClick(CommunityCommentItemBean bean) {
                // 点赞
                ((AttentionPresenter) presenter).praise(bean.getId());
            }
        });
        // 无评论显示文本
        emptyText = rootView.findViewById(R.id.myAttentionFrag_PostEmpty);
        // 设置下拉刷新
        refreshLayout = rootView.findViewById(R.id.myAttentionFrag_SmartRefreshLayout);
        refreshLayout.setEnableRefresh(false); // 关闭上拉事件
        // Load-more is on from the start here; a logged-out pull is ended by the listener's else
        // branch, and loginSuccess(null) leaves it enabled.
        refreshLayout.setEnableLoadMore(true); // 允许下拉刷新
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Logged in, the uid of the current user drives the next page of comments.
                if (AccountManager.getInstance().isLoggedIn()) {
                    UserInfo info = AccountManager.getInstance().getCurrentUser();
                    ((AttentionPresenter) presenter).loadUserComments(info.getUid());
                } else {
                    // Nothing loads, so the pull ends here.
                    AttentionPostFragment.this.refreshLayout.finishLoadMore();
                }
            }
        });

        // Only a user already logged in when the views are built gets this first games load; later
        // logins go through loginSuccess.
        if (AccountManager.getInstance().isLoggedIn()) {
            UserInfo info = AccountManager.getInstance().getCurrentUser();
            // 显示游戏关注列表
            ((AttentionPresenter) presenter).loadUserGames(info);
        }

        // 订阅事件总线
        RxEventBus.getInstance()
                .subscribe(
                        bindToLifecycle(),
                        CommunityGameItemBean.class,
                        new Consumer<CommunityGameItemBean>() {
                            @Override
                            public void accept(CommunityGameItemBean gameBean) throws Exception {
                                if (gameBean == null) {
                                    return;
                                }
                                // Copies the posted game's is_favorite onto every post whose
                                // resource id equals the game id, rather than toggling it. Posts
                                // about other games stay as they are, and the list redraws once
                                // afterwards.
                                int len = comments.size();
                                for (int i = 0; i < len; i++) {
                                    CommunityCommentItemBean b = comments.get(i);
                                    if (b.getResource_id().equals(gameBean.getId())) {
                                        b.setIs_favorite(gameBean.getIs_favorite());
                                    }
                                }
                                if (postAdapter != null) {
                                    postAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                );
    }

    // 游戏网格关注列表
    private View createHeaderView() {
        // Inflated with a null parent and added as the adapter header; it supplies the more
        // button, empty view and games grid used by showGames and loginSuccess.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.head_recycler_my_attention, null);
        // 点击更多，进入更多游戏页面
        moreView = headerView.findViewById(R.id.include_post_recycler_MoreList);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                // The extra carries a view id: community_blockAttentionMoreList is the same id
                // that BlockFragment's followed-games more button sends.
                intent.putExtra("gameattentionextra", R.id.community_blockAttentionMoreList);
                startActivity(intent);
            }
        });
        // 未登录或未关注游戏，点击空布局进入更多游戏
        emptyView = headerView.findViewById(R.id.include_post_recycler_Empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    // 用户未登录跳转登录界面
                    AccountManager.getInstance().showLoginDialog(getActivity());
                } else {
                    // 用户已登录跳转关注游戏列表界面
                    Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                    // Logged in, the empty view sends community_blockHotMoreList, the id of
                    // BlockFragment's hot-games more button.
                    intent.putExtra("gameattentionextra", R.id.community_blockHotMoreList);
                    startActivity(intent);
                }
            }
        });
        // 关注游戏的网格View
        gameGridView = headerView.findViewById(R.id.include_post_recycler_GridView);
        return headerView;
    }

    /**
     * 显示游戏关注列表
     * @param list 关注游戏列表
     */
    public void showGames(List<CommunityGameItemBean> list) {
        // 更新游戏列表
        if (list != null) {
            // Each load replaces the followed games.
            List<CommunityGameItemBean> loaded = new ArrayList<>(list);
            // The argument is copied before clearing because loginSuccess passes games itself;
            // clearing first would empty the source before it was read.
            games.clear();
            games.addAll(loaded);
            List<CommunityGameItemBean> subData = games;
            // More than 4 games go to the adapter as a subList view of the first 4 (for example, 7
            // held shows indices 0 to 3).
            if (4 < games.size()) {
                subData = games.subList(0, 4);
            }
            // 显示游戏关注列表
            GameGridAdapter adapter = new GameGridAdapter(getActivity(), subData);
            gameGridView.setAdapter(adapter);
        }
        // 调整新加载的游戏关注列表显示
        if (games.size() > 0) {
            // 游戏数量大于0，不显示空布局
            emptyView.setVisibility(View.GONE);
            // At 4 or more games the more button shows; at 0 it turns INVISIBLE; with 1 to 3 it
            // keeps its previous visibility. A null list leaves the grid adapter as it was but
            // still runs these checks.
            if (games.size() >= 4) {
                // 显示“点击查看更多关注”
                moreView.setVisibility(View.VISIBLE);
            }
        } else {
            // 不显示“点击查看更多关注”
            moreView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示评论游戏列表
     * @param list 已评论游戏列表
     */
    public void showComments(List<CommunityCommentItemBean> list) {
        // 清除评论实体数据
        comments.clear();
        // 已评论游戏列表不为null
        if (list != null) {
            // comments was cleared first, so a null list empties the adapter's data, and the
            // adapter is told either way.
            comments.addAll(list);
            // The adapter may be null only if this runs before initViews has built it.
            if (postAdapter != null) {
                // 更新评论信息
                postAdapter.notifyDataSetChanged();
            }
        } else if (postAdapter != null) {
            postAdapter.notifyDataSetChanged();
        }
        // With at least one post the placeholder hides and emptyText keeps its last text;
        // otherwise loggedOut picks the text.
        if (comments.size() > 0) {
            noCommentView.setVisibility(View.GONE);
        } else {
            noCommentView.setVisibility(View.VISIBLE);
            // 用户未关注任何版块
            if (!loggedOut) {
                emptyText.setText("还未关注任何版块");
            } else {
                // 用户未登录
                emptyText.setText("登录后查看已评论游戏列表");
            }
        }
    }

    /**
     * 更新 点赞/关注状态
     * @param type 点赞(0)/关注(1)
     * @param targetId 目标id
     */
    public void updateCommentState(int type, String targetId) {
        // Type 0 matches posts by id and flips is_praised; type 1 matches by resource id and flips
        // is_favorite on every post about that game. Any value other than 1 becomes 1. Any other
        // type only redraws.
        switch (type) {
            case 0:
                int len = comments.size();
                for (int i = 0; i < len; i++) {
                    CommunityCommentItemBean b = comments.get(i);
                    if (b.getId().equals(targetId)) {
                        if (1 == b.getIs_praised()) {
                            b.setIs_praised(0);
                        } else {
                            b.setIs_praised(1);
                        }
                    }
                }
                break;
            case 1:
                // Stays -1 when no post matches targetId. With several matches it holds the last
                // one's new state; for example, two posts on a game both at 0 both become 1, and 1
                // is sent.
                int followed = -1;
                int _len = comments.size();
                for (int i = 0; i < _len; i++) {
                    CommunityCommentItemBean b = comments.get(i);
                    if (b.getResource_id().equals(targetId)) {
                        if (1 == b.getIs_favorite()) {
                            b.setIs_favorite(0);
                        } else {
                            b.setIs_favorite(1);
                        }
                        followed = b.getIs_favorite();
                    }
                }
                // Sent with the game id even when nothing matched, in which case followed is -1.
                CommunityNewFragment.postFollowState(targetId, followed);
                break;
        }
        // 更新评论信息
        if (postAdapter != null) {
            postAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Left empty; loading starts from initViews, load-more, the event subscription and
     * loginSuccess.
     */
    @Override
    public void loadData() {

    }

    /**
     * Returns a new AttentionPresenter bound to this fragment on each call.
     */
    public AttentionPresenter newPresenter() {
        return new AttentionPresenter(this);
    }

    @Override
    public void loginSuccess(UserInfo info) {
        // On logout, loggedOut is set before showComments(null) so that the login prompt text is
        // chosen. The header's empty view shows, and the grid is rebuilt from the cleared games.
        // Load-more stays on because onLoadMore ends logged-out pulls itself.
        if (info == null) {
            // 用户退出账号
            loggedOut = true;
            showComments(null);
            emptyView.setVisibility(View.VISIBLE);
            games.clear();
            showGames(games);
        } else {
            // 用户登录账号
            loggedOut = false;
            // 更新列表
            refreshLayout.setEnableLoadMore(true); // 取得下拉刷新权限
            ((AttentionPresenter) presenter).loadUserGames(info);
        }
    }
}
