/*
 * Lists games in one of three modes chosen by the int extra GAME_ATTENTION_EXTRA, whose value is
 * the view id of the control that opened the screen: the user's followed games loaded by page, hot
 * games, or top games. initView sets the title, listeners and adapter; initData starts the first
 * load through AttentionGamePresenter, and results arrive through getHotMoreGameInfoBack or
 * getMyAttentionMoreGameInfoBack. Tapping a follow button stores the game in selectedGame and asks
 * the presenter to follow it. addAttentionOrPraiseSuccess then flips its is_favorite and posts it
 * on RxEventBus, which this activity also subscribes to, matching entries by id.
 */
package com.jalvaza.lewan.view.activitys.block;

import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.meldario.libcommunity.R;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.customview.titlelayoutlib.TitleBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityStack;
import unnamed.AccountManager;
import unnamed.AttentionGameAdapter;
import unnamed.AttentionGamePresenter;
import unnamed.RxEventBus;

/**
 * 关注的游戏列表页面
 */
public class AttentionGameActivity extends BaseActivity<AttentionGamePresenter> {
    private ListView gameListView;
    public SmartRefreshLayout mSmartRefreshLayout;
    /**
     * The extra holds a view id. A missing extra gives 0, which matches no mode, so nothing loads
     * and no title is set here.
     */
    public static final String GAME_ATTENTION_EXTRA = "gameattentionextra";
    /**
     * Handed to the adapter; the load callbacks clear or append to it and then notify the adapter.
     */
    private List<CommunityGameItemBean> games = new ArrayList<>();
    private int listType;
    private AttentionGameAdapter adapter;
    private View emptyView;
    /**
     * Starts at 1; refresh resets it to 1 and load-more adds one. In the callbacks, page 1 means
     * replace the list and any other page means append.
     */
    private int page = 1;
    /**
     * The game whose follow button was tapped last; read when the follow request succeeds.
     */
    private CommunityGameItemBean selectedGame;
    @Override
    public void initViews() {
        View statusBar = findViewById(R.id.statusBarRoot);
        mImmersionBar.titleBar(statusBar).init();
        emptyView = findViewById(R.id.community_attention_gameEmpty);
        gameListView = findViewById(R.id.game_attention_postList);
        mSmartRefreshLayout = findViewById(R.id.game_attention_refreshLayout);
        // Pull-to-refresh and load-more start disabled; initData enables load-more only for the
        // followed-games mode.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableAutoLoadMore(true);
        TitleBarLayout titleBarLayout = findViewById(R.id.game_attention_titleRoot);
        listType = getIntent().getIntExtra(GAME_ATTENTION_EXTRA, 0);
        // Each mode is a set of view ids, and the same sets decide which loader runs in initData,
        // onRefresh and onLoadMore.
        if (listType == R.id.include_post_recycler_bntHotGameList || listType == R.id.community_blockHotMoreList) {
            titleBarLayout.setTitle(getString(R.string.community_attention_game));
        }
        if (listType == R.id.include_post_recycler_bntMyAttention || listType == R.id.community_blockAttentionMoreList || listType == R.id.include_post_recycler_MoreList) {
            titleBarLayout.setTitle(getString(R.string.community_bnt1));
        }
        if (listType == R.id.community_browseMoreList) {
            titleBarLayout.setTitle(getString(R.string.community_block_browse));
        }
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(AttentionGameActivity.this);
            }
        });

        adapter = new AttentionGameAdapter(this, games);
        adapter.setOnAttentionClickListener(new AttentionGameAdapter.OnAttentionClickListener() {
            @Override
            public void onAttentionClick(CommunityGameItemBean gameBean) {
                selectedGame = gameBean;
                // Stored before the request so addAttentionOrPraiseSuccess knows which game to
                // flip.
                mPresenter.attentionGame(gameBean.getResource_id());
            }
        });
        gameListView.setAdapter(adapter);
        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check keeps a position outside games from reaching get().
                if (games != null && position >= 0 && position < games.size()) {
                    CommunityGameItemBean gameBean = games.get(position);
                    Intent intent = new Intent(AttentionGameActivity.this, GameInfoDetailActivityNew.class);
                    intent.putExtra("gameinfo_detail_game_bean_extra", gameBean);
                    startActivity(intent);
                }
            }
        });
        //刷新的
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                if (listType == R.id.include_post_recycler_bntMyAttention || listType == R.id.community_blockAttentionMoreList || listType == R.id.include_post_recycler_MoreList) {
                    UserInfo user = AccountManager.getInstance().getCurrentUser();
                    if (user != null) {
                        // With no logged-in user, nothing is requested.
                        mPresenter.loadMyAttentionGames(user, page);
                    }
                }
                if (listType == R.id.include_post_recycler_bntHotGameList || listType == R.id.community_blockHotMoreList) {
                    mPresenter.loadHotGames();
                }
                if (listType == R.id.community_browseMoreList) {
                    mPresenter.loadTopGames();
                }
            }
        });
        //加载更多的
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, so the first load-more asks for page 2. Hot and
                // top games take no page argument, but a page above 1 still makes either callback
                // append.
                page++;
                if (listType == R.id.include_post_recycler_bntMyAttention || listType == R.id.community_blockAttentionMoreList || listType == R.id.include_post_recycler_MoreList) {
                    UserInfo user = AccountManager.getInstance().getCurrentUser();
                    if (user != null) {
                        mPresenter.loadMyAttentionGames(user, page);
                    }
                }
                if (listType == R.id.include_post_recycler_bntHotGameList || listType == R.id.community_blockHotMoreList) {
                    mPresenter.loadHotGames();
                }
                if (listType == R.id.community_browseMoreList) {
                    mPresenter.loadTopGames();
                }
            }
        });
        //注册监听点赞和收藏
        RxEventBus.getInstance().subscribe(bindToLifecycle(), CommunityGameItemBean.class, new Consumer() {
            @Override
            public void accept(Object changedGame) throws Exception {
                onFavoriteChanged((CommunityGameItemBean) changedGame);
            }

            // Copies is_favorite onto every entry with an equal id, then redraws. A post from
            // addAttentionOrPraiseSuccess reaches this handler too; when the posted bean is itself
            // an entry of games, the already flipped value is copied onto itself.
            public void onFavoriteChanged(CommunityGameItemBean changedGame) throws Exception {
                if (changedGame == null) {
                    return;
                }
                int size = games.size();
                for (int i = 0; i < size; i++) {
                    CommunityGameItemBean gameItem = games.get(i);
                    if (gameItem.getId().equals(changedGame.getId())) {
                        gameItem.setIs_favorite(changedGame.getIs_favorite());
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Relies on listType read in initView; the followed mode loads page 1 and is the only mode
        // that gets load-more.
        if (listType == R.id.include_post_recycler_bntMyAttention || listType == R.id.community_blockAttentionMoreList || listType == R.id.include_post_recycler_MoreList) {
            mSmartRefreshLayout.setEnableLoadMore(true);
            UserInfo user = AccountManager.getInstance().getCurrentUser();
            if (user != null) {
                mPresenter.loadMyAttentionGames(user, page);
            }
        }
        if (listType == R.id.include_post_recycler_bntHotGameList || listType == R.id.community_blockHotMoreList) {
            mPresenter.loadHotGames();
        }
        if (listType == R.id.community_browseMoreList) {
            mPresenter.loadTopGames();
        }
    }

    @Override
    public AttentionGamePresenter createPresenter() {
        return new AttentionGamePresenter(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_attention_game;
    }

    /**
     * A null list leaves games unchanged. Example: on page 2 with 10 games and 5 new ones, the
     * list grows to 15; on page 1 it becomes just the 5. The empty view is hidden once games has
     * an entry and is not shown again here.
     */
    public void getHotMoreGameInfoBack(List<CommunityGameItemBean> gameBeans) {
        if (gameBeans != null) {
            if (page == 1) {
                games.clear();
            }
            games.addAll(gameBeans);
            adapter.notifyDataSetChanged();
        }
        if (games.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loginSuccess(UserInfo user) {

    }

    /**
     * Same replace-or-append rule as getHotMoreGameInfoBack, keyed on page.
     */
    public void getMyAttentionMoreGameInfoBack(List<CommunityGameItemBean> gameBeans) {
        if (gameBeans != null) {
            if (page == 1) {
                games.clear();
            }
            games.addAll(gameBeans);
            adapter.notifyDataSetChanged();
        }
        if (games.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞或取消关注成功
     */
    public void addAttentionOrPraiseSuccess() {
        if (adapter != null && selectedGame != null) {
            // Toggles: 1 becomes 0, and any other value, such as 0, becomes 1.
            if (1 == selectedGame.getIs_favorite()) {
                selectedGame.setIs_favorite(0);
            } else {
                selectedGame.setIs_favorite(1);
            }
            // Posted after the flip, so subscribers, including this activity, receive the new
            // state.
            RxEventBus.getInstance().post(selectedGame);
            adapter.notifyDataSetChanged();
        }
    }
}
