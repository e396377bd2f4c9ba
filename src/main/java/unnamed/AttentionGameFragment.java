/*
 * Shows the user's followed games in a grid and their commented games in a list, with placeholders
 * when either is empty or the user is logged out. initViews binds the views and sizes the
 * status-bar spacer. If a user is already logged in, it requests that user's games. It also
 * subscribes to game events, and each event appends the posted game through showGames. showGames
 * and showComments take loaded lists and refresh the views. The comments field is handed to the
 * presenter to draw into listLayout after every change, including the praise and favorite toggles
 * in updateCommentState. loginSuccess switches between logged-in and logged-out states, and the
 * loggedOut flag it sets picks the empty-comment text.
 */
package unnamed;

import com.gyf.barlibrary.ImmersionBar;

import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class AttentionGameFragment extends BaseLazyFragment {
    // 关注游戏网格列表
    private MeasureGridView gameGridView;
    // gridView更多按钮/空白显示View
    private View moreView, emptyView;
    // 空布局显示文本
    private TextView emptyText;
    // 已评论游戏矩阵布局
    private LinearLayout listLayout;
    // 无评论内容
    private View noCommentView;
    /**
     * Accumulates every followed game passed to showGames; the grid only ever shows its first 4.
     */
    private ArrayList<CommunityGameItemBean> games = new ArrayList<>();
    /**
     * Cleared and refilled by showComments; updateCommentState edits its items in place, so the
     * list drawn next is the same one that was toggled.
     */
    private List<CommunityCommentItemBean> comments = new ArrayList<>();
    // smartRefreshLayout布局
    public SmartRefreshLayout refreshLayout;
    /**
     * Starts false and changes only in loginSuccess, so before any loginSuccess call an empty
     * comment list shows the not-following text even for a user who never logged in.
     */
    private boolean loggedOut;
    @Override
    public BasePresenter createPresenter() {
        // newPresenter builds a UserCommunityPresenter, the type that every presenter cast in this
        // class assumes.
        return newPresenter();
    }

    public static AttentionGameFragment newInstance() {
        return new AttentionGameFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_attention_layout;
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
        // The spacer takes the height returned by ScreenUtils.getStatusBarHeight, so the content
        // laid out below it starts under the transparent bar set just above.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams statusBarParams = statusBarView.getLayoutParams();
        statusBarParams.height = statusBarHeight;
        statusBarView.setLayoutParams(statusBarParams);
        // 关注游戏的网格View
        gameGridView = rootView.findViewById(R.id.myAttentionFrag_GridView);
        // 评论无内容的布局
        noCommentView = rootView.findViewById(R.id.community_game_detailNoComment);
        // 已评论游戏列表布局
        listLayout = rootView.findViewById(R.id.myAttentionFrag_xListView);
        // 无评论显示文本
        emptyText = rootView.findViewById(R.id.myAttentionFrag_PostEmpty);
        // 设置下拉刷新
        refreshLayout = rootView.findViewById(R.id.myAttentionFrag_SmartRefreshLayout);
        // Both pulls start off, so onLoadMore cannot fire until loginSuccess enables load-more
        // after a login.
        refreshLayout.setEnableRefresh(false); // 取消上拉事件
        refreshLayout.setEnableLoadMore(false); // 禁止下拉刷新
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Logged out, the pull requests nothing here.
                if (AccountManager.getInstance().isLoggedIn()) {
                    UserInfo info = AccountManager.getInstance().getCurrentUser();
                    ((UserCommunityPresenter) presenter).loadUserComments(info.getUid());
                }
            }
        });

        // 点击更多，进入更多游戏页面
        moreView = rootView.findViewById(R.id.myAttentionFrag_MoreList);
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
        emptyView = rootView.findViewById(R.id.myAttentionFrag_Empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    // 用户未登录跳转登录界面
                    AccountManager.getInstance().showLoginDialog(getActivity());
                } else {
                    // 用户已登录跳转关注游戏列表界面
                    Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                    // Logged in, the empty view sends community_blockHotMoreList instead, the id
                    // of BlockFragment's hot-games more button, so the activity receives the hot
                    // id rather than the followed one.
                    intent.putExtra("gameattentionextra", R.id.community_blockHotMoreList);
                    startActivity(intent);
                }
            }
        });

        // Only a user already logged in when the views are built gets this first load (page 1);
        // later logins reach loadUserGames through loginSuccess.
        if (AccountManager.getInstance().isLoggedIn()) {
            UserInfo info = AccountManager.getInstance().getCurrentUser();
            // 显示游戏关注列表
            ((UserCommunityPresenter) presenter).loadUserGames(1, info);
        }

        // 订阅事件总线
        RxEventBus.getInstance()
                .subscribe(
                        bindToLifecycle(),
                        CommunityGameItemBean.class,
                        new Consumer<CommunityGameItemBean>() {
                            @Override
                            public void accept(CommunityGameItemBean gameBean) throws Exception {
                                // Each event appends that single game through showGames, and the
                                // grid is rebuilt from the accumulated list; for example, 3 held
                                // plus 1 posted gives 4 and shows the more button.
                                if (gameBean != null) {
                                    // 刷新游戏关注列表
                                    ArrayList<CommunityGameItemBean> attentionGames = new ArrayList<>();
                                    attentionGames.add(gameBean);
                                    showGames(attentionGames);
                                }
                            }
                        }
                );
    }

    /**
     * 显示游戏关注列表
     * @param list 关注游戏列表
     */
    public void showGames(List<CommunityGameItemBean> list) {
        // 更新游戏列表
        if (list != null) {
            // Appends rather than replaces, so loading 2 games and then 3 leaves 5 in games. When
            // loginSuccess passes games itself it has just been cleared, so adding it to itself
            // adds nothing.
            games.addAll(list);
            List<CommunityGameItemBean> subData = games;
            // More than 4 games go to the adapter as a subList view of indices 0 to 3 (for
            // example, 5 held shows 4); 4 or fewer go whole.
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
            // The more button appears at 4 or more games and turns INVISIBLE (keeping its space)
            // at 0. With 1 to 3 games it keeps the visibility it already had. A null list skips
            // the adapter but still runs these checks against the held games.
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
            // The presenter is given the field, not the argument, so updateCommentState later
            // toggles the same items it drew.
            comments.addAll(list);
            // 更新评论信息
            ((UserCommunityPresenter) presenter).renderComments(listLayout, comments);
        } else {
            // The list on screen empties too.
            ((UserCommunityPresenter) presenter).renderComments(listLayout, comments);
        }
        // With at least one comment the placeholder hides and emptyText keeps whatever text it
        // last had.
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
        // Type 0 matches comments by id and flips is_praised; type 1 matches by resource id and
        // flips is_favorite, so every comment on the same game changes together. Any value other
        // than 1 becomes 1, for example 0 to 1 and 1 to 0. Any other type changes nothing but
        // still re-renders.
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
                int count = comments.size();
                for (int i = 0; i < count; i++) {
                    CommunityCommentItemBean b = comments.get(i);
                    if (b.getResource_id().equals(targetId)) {
                        if (1 == b.getIs_favorite()) {
                            b.setIs_favorite(0);
                        } else {
                            b.setIs_favorite(1);
                        }
                    }
                }
                break;
        }
        // 更新评论信息
        ((UserCommunityPresenter) presenter).renderComments(listLayout, comments);
    }


    /**
     * Left empty; loading starts from initViews, the event subscription and loginSuccess.
     */
    @Override
    public void loadData() {

    }

    /**
     * Returns a new UserCommunityPresenter bound to this fragment on each call.
     */
    public UserCommunityPresenter newPresenter() {
        return new UserCommunityPresenter(this);
    }

    @Override
    public void loginSuccess(UserInfo info) {
        // A null info means logout. loggedOut is set before showComments(null) so that the login
        // prompt text is chosen. The empty view shows, and the grid is rebuilt from the cleared
        // games, turning the more button INVISIBLE. A non-null info enables load-more and reloads
        // page 1 of that user's games.
        if (info == null) {
            // 用户退出账号
            loggedOut = true;
            // As before the first login, the pull that loads nothing when logged out is off.
            refreshLayout.setEnableLoadMore(false);
            showComments(null);
            emptyView.setVisibility(View.VISIBLE);
            games.clear();
            showGames(games);
        } else {
            // 用户登录账号
            loggedOut = false;
            // 更新列表
            refreshLayout.setEnableLoadMore(true); // 取得下拉刷新权限
            ((UserCommunityPresenter) presenter).loadUserGames(1, info);
        }
    }


}
