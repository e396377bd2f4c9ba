/*
 * Shows one game's detail screen: a header image, icon, name, follow count and follow button, with
 * the game's comments drawn into a LinearLayout by the presenter. initViews wires the views, the
 * scroll-driven title bar, pull-to-refresh and two buttons that need a signed-in user. initData
 * works out the resource id from the intent and asks the presenter to load it. Results arrive
 * through getGameInfoDetailBack, getGameInfoCommentListBack and addAttentionOrPraiseSuccess, which
 * read view fields set in initViews. Those callbacks share resourceId, gameDetailBean and the
 * comments list, which is edited in place and then redrawn.
 */
package com.jalvaza.lewan.view.activitys.block;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.bean.ScreenShotBean;
import com.jalvaza.lewan.custom.ObservableScrollView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.view.activitys.post.PostEditActivity;
import com.meldario.libcommunity.R;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.customview.titlelayoutlib.TitleBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityStack;
import unnamed.GameInfoDetailPresenter;
import unnamed.ImageLoader;
import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * --游戏详情
 */

public class GameInfoDetailActivity extends BaseActivity<GameInfoDetailPresenter> {

    /**
     * Intent extra keys read by initData. When the game bean extra is present, its id wins over
     * the plain id extra.
     */
    public static final String GAMEINFO_DETAIL_RESOURCE_ID_EXTRA = "gameinfo_detail_resource_id_extra";
    public static final String GAMEINFO_DETAIL_GAME_BEAN_EXTRA = "gameinfo_detail_game_bean_extra";
    /**
     * Holds the last non-null detail result. It stays null until one arrives, and both the
     * scrolled title and the post editor extra read it.
     */
    private CommunityGameDetailBean gameDetailBean;

    private TitleBarLayout titleBar;
    private CommunityGameItemBean gameItemBean;
    private ObservableScrollView scrollView;
    private ImageView topImage;
    private TextView nameText;
    private TextView personNumText;
    private TextView attentionButton;
    private ImageView iconImage;
    private LinearLayout commentListView;
    private View noCommentView;
    private TextView noDataText;
    public SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Working copy of the comments. getGameInfoCommentListBack clears and refills it, and
     * addAttentionOrPraiseSuccess edits its items before each redraw.
     */
    private List<CommunityCommentItemBean> comments = new ArrayList<>();

    /**
     * This key is used to load, follow and post. initData replaces the empty starting value.
     */
    private String resourceId = "";

    @Override
    public void initViews() {
        final View barRoot = findViewById(R.id.community_game_detailBarRoot);
        mImmersionBar.titleBar(barRoot).init();
        titleBar = (TitleBarLayout) findViewById(R.id.community_game_detailTitle);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen through the shared activity stack.
                ActivityStack.getInstance().finishActivity(GameInfoDetailActivity.this);
            }
        });
        noCommentView = findViewById(R.id.community_game_detailNoComment);
        noDataText = (TextView) findViewById(R.id.community_mine_noDataText);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.community_game_detailSmartRefreshLayout);
        scrollView = (ObservableScrollView) findViewById(R.id.community_game_detailObservableScrollView);
        topImage = (ImageView) findViewById(R.id.community_game_detailTopImg);
        nameText = (TextView) findViewById(R.id.community_game_detailName);
        personNumText = (TextView) findViewById(R.id.community_game_detailPersonNum);
        attentionButton = (TextView) findViewById(R.id.community_game_detailBtnAttention);
        iconImage = (ImageView) findViewById(R.id.community_game_detailIcon);
        commentListView = (LinearLayout) findViewById(R.id.community_game_detailListView);

        scrollView.setScrollListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int y) {
                // Within the top 16 pixels the bar is transparent with a "." title; past them it
                // is solid with the game name.
                if (y <= 16) {
                    barRoot.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleBar.setTitle(".");
                } else {
                    barRoot.setBackgroundColor(getResources().getColor(R.color.color_249dec));
                    // The name is set only once details have loaded; before that the title keeps
                    // its earlier text.
                    if (gameDetailBean != null)
                        titleBar.setTitle(gameDetailBean.getName());
                    titleBar.setTitleColor(getResources().getColor(R.color.color_fff));
                }
            }
        });
        mSmartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mSmartRefreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the same resource id. Load-more is disabled, so this
                // screen has no paging.
                mPresenter.loadGameDetail(resourceId);
            }
        });
        findViewById(R.id.community_game_detailBtnEditPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing a post needs a signed-in user. Otherwise only the login dialog is shown.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().showLoginDialog(GameInfoDetailActivity.this);
                    return;
                }
                Intent intent = new Intent(GameInfoDetailActivity.this, PostEditActivity.class);
                intent.putExtra("game_resource_id_extra", resourceId);
                // This extra is null if the details have not arrived yet.
                intent.putExtra("game_resource_bean_extra", gameDetailBean);
                startActivity(intent);
            }
        });

        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().showLoginDialog(GameInfoDetailActivity.this);
                    return;
                }
                // Following also needs login. The type 2 sent here is the value
                // addAttentionOrPraiseSuccess handles as the game-follow case.
                mPresenter.attentionOrPraise(resourceId, 2);
            }
        });
    }

    @Override
    public void initData() {
        // Example: with only the id extra "a", resourceId is "a". If a bean with id "b" is also
        // passed, it becomes "b". With neither extra, getStringExtra gives null.
        resourceId = getIntent().getStringExtra(GAMEINFO_DETAIL_RESOURCE_ID_EXTRA);
        gameItemBean = getIntent().getParcelableExtra(GAMEINFO_DETAIL_GAME_BEAN_EXTRA);
        if (gameItemBean != null)
            resourceId = gameItemBean.getId();
        showLoading(R.layout.include_loading_anim);
        mPresenter.loadGameDetail(resourceId);
    }

    @Override
    public GameInfoDetailPresenter createPresenter() {
        return new GameInfoDetailPresenter(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_game_info_detail;
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
    }

    /**
     * 获取游戏信息详情回调
     *
     * @param gameDetailBean
     */
    public void getGameInfoDetailBack(CommunityGameDetailBean gameDetailBean) {
        // A null result is ignored and leaves the screen as it was. The top image uses the
        // screenshot URL when a screenshot exists and falls back to the icon URL.
        if (gameDetailBean != null) {
            this.gameDetailBean = gameDetailBean;
            String iconUrl = gameDetailBean.getIcon_url();
            ImageLoader.display(iconImage, iconUrl, 2);
            ScreenShotBean screenShotBean = gameDetailBean.getScreenshot();
            String imgUrl = screenShotBean != null ? screenShotBean.getPic_url() : iconUrl;
            ImageLoader.display(topImage, imgUrl, 2);
            nameText.setText(gameDetailBean.getName());
            // The follow count label shows the down_num value.
            personNumText.setText("关注人数: " + gameDetailBean.getDown_num());
            // Only the value 1 switches the button to its followed, disabled style. Any other
            // value leaves the button unchanged.
            if (gameDetailBean.getIs_favorite() == 1) {
                attentionButton.setText("已关注");
                attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
                attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
                attentionButton.setEnabled(false);
            }
        }
    }

    /**
     * 获取评论列表成功回调
     *
     * @param commentsList
     */
    public void getGameInfoCommentListBack(List<CommunityCommentItemBean> commentsList) {
        // Clearing first means a null result leaves the list empty. The presenter redraws only
        // when a non-null list arrives.
        comments.clear();
        if (commentsList != null) {
            comments.addAll(commentsList);
            mPresenter.showComments(commentListView, comments);
        }
        // With at least one comment the placeholder is hidden. With none, it only gets the
        // empty-state text and its visibility is not touched.
        if (comments.size() > 0)
            noCommentView.setVisibility(View.GONE);
        else {
            noDataText.setText(R.string.no_comment_tips);
        }
    }

    /**
     * Applies a successful praise, favourite or follow to local state by type. It then redraws
     * every comment, even for a type no case matches.
     */
    public void addAttentionOrPraiseSuccess(int type, String id) {
        switch (type) {
            case 0:     //评论点赞回调  id:commentId
                CommunityCommentItemBean bean;
                // The loop does not stop at the first hit, so every comment with this id flips.
                // For example, is_praised 1 becomes 0, and 0 or any other value becomes 1.
                for (int i = 0, size = comments.size(); i < size; i++) {
                    bean = comments.get(i);
                    if (bean.getId().equals(id)) {
                        if (1 == bean.getIs_praised()) {
                            bean.setIs_praised(0);
                        } else {
                            bean.setIs_praised(1);
                        }
                    }
                }
                break;
            case 1:     //切换收藏状态  id:resourceId
                CommunityCommentItemBean favoriteBean;
                for (int i = 0, size = comments.size(); i < size; i++) {
                    favoriteBean = comments.get(i);
                    // Matches the comment's resource id, not its own id. All comments on that
                    // resource toggle is_favorite together.
                    if (favoriteBean.getResource_id().equals(id)) {
                        if (1 == favoriteBean.getIs_favorite()) {
                            favoriteBean.setIs_favorite(0);
                        } else {
                            favoriteBean.setIs_favorite(1);
                        }
                    }
                }
                break;
            case 2:     //游戏关注回调  id:resourceId
                // Following is one-way: the button is restyled and disabled so it cannot be
                // pressed again.
                attentionButton.setText("已关注");
                attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
                attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
                attentionButton.setEnabled(false);
                break;
        }
        mPresenter.showComments(commentListView, comments);
    }
}
