/*
 * Shows one game's detail screen as a RecyclerView of posts, with the game's image, icon, name,
 * follow count and follow button inflated as the adapter's header view. initViews builds that
 * header while setting up the adapter, then wires scrolling, pull-to-refresh and two buttons that
 * need a signed-in user. initData, and loginSuccess after a sign-in, resolve the resource id from
 * the intent and ask the presenter to load it. Results come back through getGameInfoDetailBack,
 * getGameInfoCommentListBack and addAttentionOrPraiseSuccess. These fill the header views and
 * change the shared comments list in place, then notify the adapter.
 */
package com.jalvaza.lewan.view.activitys.block;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.bean.ScreenShotBean;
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
import unnamed.GameInfoDetailPresenterNew;
import unnamed.ImageLoader;
import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import unnamed.PostAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * --游戏详情
 */

public class GameInfoDetailActivityNew extends BaseActivity<GameInfoDetailPresenterNew> {

    /**
     * Intent extra keys. When the game bean extra is present, its id overrides the plain id extra.
     */
    public static final String GAMEINFO_DETAIL_RESOURCE_ID_EXTRA = "gameinfo_detail_resource_id_extra";
    public static final String GAMEINFO_DETAIL_GAME_BEAN_EXTRA = "gameinfo_detail_game_bean_extra";

    private TitleBarLayout titleBar;
    private CommunityGameItemBean gameItemBean;
    private ImageView topImage;
    private TextView nameText;
    private TextView personNumText;
    private TextView attentionButton;
    private ImageView iconImage;
    private PostAdapter commentAdapter;
    private View noCommentView;
    private TextView noDataText;
    public SmartRefreshLayout mSmartRefreshLayout;
    private List<CommunityCommentItemBean> comments = new ArrayList<>();
    /**
     * Holds the last non-null detail result. It stays null until one arrives; the scrolled title
     * and the post editor extra read it.
     */
    private CommunityGameDetailBean gameDetailBean;

    private String resourceId = "";

    @Override
    public void initViews() {

        final View barRoot = findViewById(R.id.community_game_detailBarRoot);
        mImmersionBar.titleBar(barRoot).init();
        titleBar = (TitleBarLayout) findViewById(R.id.community_game_detailTitle);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(GameInfoDetailActivityNew.this);
            }
        });
        noCommentView = findViewById(R.id.community_game_detailNoComment);
        noDataText = (TextView) findViewById(R.id.community_mine_noDataText);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.community_game_detailSmartRefreshLayout);
        // The comment list is a RecyclerView here. The game info views are found in the header
        // that createHeaderView inflates.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.community_game_detailListView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the comments field itself. Later updates clear and refill that same
        // list object and call notifyDataSetChanged instead of assigning a new list.
        commentAdapter = new PostAdapter(R.layout.item_community_post, comments, 1);
        // createHeaderView assigns topImage, nameText, personNumText, attentionButton and
        // iconImage. It must run before the attention listener below and before any detail
        // callback, or those fields are still null.
        commentAdapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnPostActionListener(new PostAdapter.OnPostActionListener() {

            @Override
            public void onAttentionClick(CommunityCommentItemBean comment) {

            }

            @Override
            public void onPraiseClick(CommunityCommentItemBean comment) {
                // A praise click on a post sends that comment's id to cancelAttentionOrPraise.
                mPresenter.cancelAttentionOrPraise(comment.getId());
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bar follows scroll direction, not position, because dy is the change since
                // the last event. For example, dy = -5 or 0 gives the transparent bar with ".",
                // while dy = 8 gives the solid bar with the game name.
                if (dy <= 0) {
                    barRoot.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleBar.setTitle(".");
                } else {//滚动中
                    barRoot.setBackgroundColor(getResources().getColor(R.color.color_249dec));
                    // The name appears only after details have loaded; until then the title keeps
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
                // Pull-to-refresh reloads the same resource id. Load-more is off, so there is no
                // paging.
                mPresenter.loadGameDetail(resourceId);
            }
        });
        findViewById(R.id.community_game_detailBtnEditPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing a post needs a signed-in user. Otherwise only the login dialog is shown.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().showLoginDialog(GameInfoDetailActivityNew.this);
                    return;
                }
                Intent intent = new Intent(GameInfoDetailActivityNew.this, PostEditActivity.class);
                intent.putExtra("game_resource_id_extra", resourceId);
                // This extra is null if the details have not arrived yet.
                intent.putExtra("game_resource_bean_extra", gameDetailBean);
                startActivity(intent);
            }
        });

        // attentionButton was assigned by createHeaderView during the adapter setup above.
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().showLoginDialog(GameInfoDetailActivityNew.this);
                    return;
                }
                // No type is passed here. addAttentionOrPraiseSuccess treats the follow result as
                // case 1.
                mPresenter.attentionOrPraise(resourceId);
            }
        });
    }

    private View createHeaderView() {
        // Inflated without a parent. The views are looked up on header itself because they are not
        // part of the activity layout.
        View header = LayoutInflater.from(this).inflate(R.layout.head_recycler_game_info_detail, null);
        topImage = (ImageView) header.findViewById(R.id.community_game_detailTopImg);
        nameText = (TextView) header.findViewById(R.id.community_game_detailName);
        personNumText = (TextView) header.findViewById(R.id.community_game_detailPersonNum);
        attentionButton = (TextView) header.findViewById(R.id.community_game_detailBtnAttention);
        iconImage = (ImageView) header.findViewById(R.id.community_game_detailIcon);
        return header;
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
    public GameInfoDetailPresenterNew createPresenter() {
        return new GameInfoDetailPresenterNew(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_game_info_detail_new;
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        // After a sign-in with non-null user info, this repeats initData's id resolution and
        // fetches the details again. Unlike initData, it shows no loading view.
        if (userInfo!=null){
            resourceId = getIntent().getStringExtra(GAMEINFO_DETAIL_RESOURCE_ID_EXTRA);
            gameItemBean = getIntent().getParcelableExtra(GAMEINFO_DETAIL_GAME_BEAN_EXTRA);
            if (gameItemBean != null)
                resourceId = gameItemBean.getId();
            mPresenter.loadGameDetail(resourceId);
        }
    }

    /**
     * 获取游戏信息详情回调
     *
     * @param gameDetailBean
     */
    public void getGameInfoDetailBack(CommunityGameDetailBean gameDetailBean) {
        // A null result is ignored. The top image uses the screenshot URL when a screenshot exists
        // and falls back to the icon URL.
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
            // Only the value 1 switches the header button to its followed, disabled style. Other
            // values leave it as it is.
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
        // Clearing first means a null result leaves the list empty. The adapter is notified only
        // when a non-null list arrives.
        comments.clear();
        if (commentsList != null) {
            comments.addAll(commentsList);
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
        // With at least one post the placeholder is hidden. With none, it only gets the
        // empty-state text and its visibility is not changed.
        if (comments.size() > 0)
            noCommentView.setVisibility(View.GONE);
        else {
            noDataText.setText(R.string.no_comment_tips);
        }
    }

    /**
     * Applies a successful praise or follow by type, then notifies the adapter whatever the type,
     * so the header and posts redraw.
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
            case 1:     //游戏关注回调  id:resourceId
                // Following is one-way: the header button is restyled and disabled so it cannot be
                // pressed again.
                attentionButton.setText("已关注");
                attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
                attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
                attentionButton.setEnabled(false);
                break;
        }

        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

}
