/*
 * Builds the community blocks page with three game grids: hot games, followed games and browsed
 * games. initViews sizes the status-bar spacer, requests the block data, binds the grids and
 * routes all "more" and empty-view taps through one clickListener. That listener opens
 * AttentionGameActivity with a view id as its extra. showHotGames, showBrowseGames and
 * showAttentionGames each cap their list and set a new adapter. The followed grid is reloaded on
 * login and on any game event, and it is cleared on logout.
 */
package unnamed;

import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.custom.MeasureGridView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.meldario.libcommunity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * class: 板块Fragment
 */

public class BlockFragment extends BaseLazyFragment {
    // 热门游戏网格
    private MeasureGridView hotGridView;
    // 关注/浏览游戏网格
    private MeasureGridView attentionGridView, browseGridView;
    // 关注游戏空布局
    private View attentionEmptyView;
    // 次级布局更多列表
    private View attentionMoreView;
    // 关注游戏列表数据
    private ArrayList<CommunityGameItemBean> attentionGames = new ArrayList<>();
    /**
     * newPresenter builds a CommunityBlockPresenter, the type every presenter cast in this class
     * assumes.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static BlockFragment newInstance() {
        return new BlockFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // showLoading(0) runs as soon as the fragment attaches, after the superclass handling.
        showLoading(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_block_layout;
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
        // The spacer takes the status-bar height, so the page starts under the transparent bar set
        // just above.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams statusBarParams = statusBarView.getLayoutParams();
        statusBarParams.height = statusBarHeight;
        statusBarView.setLayoutParams(statusBarParams);

        // 热门游戏的网格View
        hotGridView = rootView.findViewById(R.id.community_blockHotGridView);
        // 加载游戏数据
        ((CommunityBlockPresenter) presenter).loadCommunityBlock();

        // 关注游戏的网格View
        attentionGridView = rootView.findViewById(R.id.community_blockAttentionGridView);
        // 未登录或未关注游戏
        attentionEmptyView = rootView.findViewById(R.id.community_blockAttentionEmpty);
        // 浏览游戏的网格View
        browseGridView = rootView.findViewById(R.id.community_blockBrowseGridView);
        // 绑定监听器
        rootView.findViewById(R.id.community_blockHotMoreList).setOnClickListener(clickListener);
        // All four tappable views share clickListener, which tells them apart only by view id; the
        // more button is kept as a field so showAttentionGames can toggle it.
        attentionMoreView = rootView.findViewById(R.id.community_blockAttentionMoreList);
        attentionMoreView.setOnClickListener(clickListener);
        attentionEmptyView.setOnClickListener(clickListener);
        rootView.findViewById(R.id.community_browseMoreList).setOnClickListener(clickListener);
        // 订阅事件总线
        RxEventBus.getInstance()
                .subscribe(
                        bindToLifecycle(),
                        CommunityGameItemBean.class,
                        new Consumer<CommunityGameItemBean>() {
                            @Override
                            public void accept(CommunityGameItemBean gameBean) throws Exception {
                                // A follow or unfollow anywhere reloads the followed grid. The
                                // subscription is bound to this fragment's lifecycle.
                                if (gameBean != null) {
                                    ((CommunityBlockPresenter) presenter).loadComments(1);
                                }
                            }
                        }
                );
    }

    /**
     * 显示热门游戏列表
     * @param list 热门游戏数据
     */
    public void showHotGames(List<CommunityGameItemBean> list) {
        // A null list leaves the hot grid as it was; more than 8 games show the first 8, for
        // example 10 shows indices 0 to 7.
        if (list != null) {
            List<CommunityGameItemBean> hotData = list;
            if (8 < list.size()) {
                hotData = list.subList(0, 8);
            }
            // 初始化适配器，显示热门游戏列表
            GameGridAdapter hotAdapter = new GameGridAdapter(getActivity(), hotData);
            hotGridView.setAdapter(hotAdapter);
        }
    }

    /**
     * 显示浏览游戏列表
     * @param list 浏览游戏数据
     */
    public void showBrowseGames(List<CommunityGameItemBean> list) {
        // Same rule as the hot grid with a cap of 4: 6 browsed games show the first 4, and a null
        // list changes nothing.
        if (list != null) {
            List<CommunityGameItemBean> browseData = list;
            if (4 < list.size()) {
                browseData = list.subList(0, 4);
            }
            // 初始化适配器，显示浏览游戏列表
            GameGridAdapter browseAdapter = new GameGridAdapter(getActivity(), browseData);
            browseGridView.setAdapter(browseAdapter);
        }
    }


    /**
     * 显示游戏关注列表
     * @param list 关注游戏列表
     */
    public void showAttentionGames(List<CommunityGameItemBean> list) {
        if (list != null) {
            // Each load replaces the followed games. With 6 held, the first 4 show through a
            // subList view.
            List<CommunityGameItemBean> loaded = new ArrayList<>(list);
            // The copy must be taken before clearing because loginSuccess passes attentionGames
            // itself.
            attentionGames.clear();
            attentionGames.addAll(loaded);
            List<CommunityGameItemBean> attentionData = attentionGames;
            if (4 < attentionGames.size()) {
                attentionData = attentionGames.subList(0, 4);
            }
            // 初始化适配器，显示游戏关注列表
            GameGridAdapter attentionAdapter = new GameGridAdapter(getActivity(), attentionData);
            attentionGridView.setAdapter(attentionAdapter);
        }
        // 调整新加载的游戏关注列表显示
        if (attentionGames.size() > 0) {
            // 游戏数量大于0，不显示空布局
            attentionEmptyView.setVisibility(View.GONE);
            // At 4 or more games the more button shows; at 0 it turns INVISIBLE; with 1 to 3 it
            // keeps its previous visibility. A null list leaves the grid but still runs these
            // checks on the held games.
            if (attentionGames.size() >= 4) {
                // 显示“点击查看更多关注”
                attentionMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            // 不显示“点击查看更多关注”
            attentionMoreView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * Returns a new CommunityBlockPresenter bound to this fragment on each call.
     */
    public CommunityBlockPresenter newPresenter() {
        return new CommunityBlockPresenter(this);
    }

    @Override
    public void loginSuccess(UserInfo info) {
        // A null info means logout: the empty view shows and the grid is rebuilt from the cleared
        // list, hiding the more button. A login reloads the followed games with argument 1.
        if (info == null) {
            attentionEmptyView.setVisibility(View.VISIBLE);
            attentionGames.clear();
            showAttentionGames(attentionGames);
        } else {
            ((CommunityBlockPresenter) presenter).loadComments(1);
        }
    }

    // 监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            // The empty view asks a logged-out user to log in and sends a logged-in user to the
            // hot list id. Every other view sends its own id, so the hot, followed and browse more
            // buttons each pass their own resource id.
            if (resId == R.id.community_blockAttentionEmpty) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    // 未登录
                    AccountManager.getInstance().showLoginDialog(getActivity());
                } else {
                    // 跳转关注游戏列表
                    Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                    intent.putExtra("gameattentionextra", R.id.community_blockHotMoreList);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                intent.putExtra("gameattentionextra", resId);
                startActivity(intent);
            }
        }
    };
}
