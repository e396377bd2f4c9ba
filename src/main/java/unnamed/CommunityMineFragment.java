/*
 * Shows the signed-in user's page: name and avatar, a paged list of strategy articles, and buttons
 * for account settings, followed games and messages. loginSuccess stores the user, fills the
 * header and asks MinePresenter for strategies. showStrategies receives each page and merges it
 * into strategyList, which backs the adapter. The refresh and load-more handlers share the page
 * field with showStrategies, which reads it to choose between replacing and appending. For that
 * reason page must still match the request the results came from.
 */
package unnamed;

import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityStrategyInfo;
import com.jalvaza.lewan.custom.xlist.XListView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.mine.ui.PersonalSettingActivity;
import com.jalvaza.lewan.lib.mine.ui.UserNewsActivity;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.meldario.libcommunity.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommunityMineFragment extends BaseLazyFragment {
    private XListView attentionList;


    private View noDataView;
    private ImageView noDataImage;
    private TextView noDataText;

    private TextView userNameText;
    private CircleImageView userAvatar;


    public SmartRefreshLayout refreshLayout;

    private StrategyListAdapter adapter;

    /**
     * Page number of the latest strategy request. Refresh resets it to 1 and load-more adds 1,
     * e.g. two load-mores after a refresh give 3.
     */
    private int page = 1;
    /**
     * Handed to the adapter, and only cleared or appended to, never reassigned.
     */
    private List<CommunityStrategyInfo> strategyList = new ArrayList<CommunityStrategyInfo>();
    /**
     * Null until loginSuccess receives a non-null user. A later null does not clear it.
     */
    private UserInfo userInfo;

    /**
     * Id of the last clicked button, recorded before the login check so that loginSuccess can see
     * which screen was asked for.
     */
    private int clickedViewId = 0;


    public static CommunityMineFragment newInstance() {

        return new CommunityMineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_layout;
    }

    @Override
    public void initViews() {
        noDataView = rootView.findViewById(R.id.community_mine_noLoad);
        noDataImage = rootView.findViewById(R.id.community_mine_noDataImg);
        noDataText = rootView.findViewById(R.id.community_mine_noDataText);

        userNameText = rootView.findViewById(R.id.community_mine_userName);
        userAvatar = rootView.findViewById(R.id.community_mine_userImg);

        refreshLayout = rootView.findViewById(R.id.community_mine_refreshLayout);


        attentionList = rootView.findViewById(R.id.community_mine_attentionList);
        attentionList.setUseInScrollView(true);
        adapter = new StrategyListAdapter(activity, strategyList);
        attentionList.setAdapter(adapter);

        attentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list header takes position 0
                int index = position - 1;
                // Example: position 3 selects strategyList index 2. Position 0 gives -1, and
                // positions past the end of the list are ignored.
                if (index >= 0 && index < strategyList.size()) {
                    CommunityStrategyInfo strategyInfo = strategyList.get(index);
                    Intent intent = new Intent(activity, ArticleWebViewActivity.class);
                    // The article screen receives the strategy id as resource_id.
                    intent.putExtra("resource_id", strategyInfo.getId());
                    startActivity(intent);


                }
            }

        });


        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh and load-more load nothing until a user has been set by loginSuccess, and
                // then the pull ends at once.
                if (userInfo != null) {

                    // Resetting to 1 makes showStrategies replace the list instead of appending to
                    // it.
                    page = 1;
                    ((MinePresenter) presenter).loadStrategies(userInfo, page);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (userInfo != null) {

                    // The page is incremented before the request, so showStrategies sees a number
                    // above 1 and appends.
                    page++;
                    ((MinePresenter) presenter).loadStrategies(userInfo, page);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

        rootView.findViewById(R.id.community_mine_accountLoad).setOnClickListener(clickListener);
        rootView.findViewById(R.id.community_mine_bntAttention).setOnClickListener(clickListener);
        rootView.findViewById(R.id.community_mine_bntMsg).setOnClickListener(clickListener);

        // When a user is already logged in, that user is applied at once. Otherwise the header
        // keeps its layout defaults until loginSuccess is called.
        if (AccountManager.getInstance().isLoggedIn()) {

            loginSuccess(AccountManager.getInstance().getCurrentUser());
        }
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        if (userInfo != null) {
            // A click on the followed-games button that ended in the login dialog is completed
            // here by opening that screen. The call from initViews runs with clickedViewId still 0
            // unless a click came first, so it opens nothing.
            if (clickedViewId == R.id.community_mine_bntAttention) {
                Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                intent.putExtra("gameattentionextra", R.id.community_blockAttentionMoreList);
                startActivity(intent);
            }
            this.userInfo = userInfo;

            userNameText.setText(userInfo.getNickname());
            ImageLoader.display(userAvatar, userInfo.getAvatar_url(), 2);

            noDataImage.setImageResource(R.drawable.ic_game_hall_no_data);
            noDataText.setText("暂时还没有攻略");


            ((MinePresenter) presenter).loadStrategies(userInfo, page);
        } else {
            // A null user switches the empty view to the not-logged-in image and text and resets
            // the header to the sign-in prompt.
            noDataImage.setImageResource(R.drawable.ic_game_hall_no_login);
            noDataText.setText(R.string.game_hall_no_login_text2);
            noDataView.setVisibility(View.VISIBLE);

            userNameText.setText(com.jalvaza.lewan.lib.R.string.login_my_account);
            userAvatar.setImageResource(com.jalvaza.lewan.lib.R.drawable.game_ic_user_alpha);
        }
    }

    /**
     * Page 1 replaces the list and later pages are appended. Null or empty results change
     * nothing. The empty view shows only while the whole list is empty.
     */
    public void showStrategies(List<CommunityStrategyInfo> list) {


        if (list != null && list.size() > 0) {
            if (page == 1) {
                strategyList.clear();
            }
            strategyList.addAll(list);
            adapter.notifyDataSetChanged();


            noDataView.setVisibility(View.GONE);
        }

        // Checked after the merge. A first page of 0 items with no earlier rows shows the empty
        // view, while an empty page 3 after 20 rows leaves those 20 rows visible.
        if (strategyList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            clickedViewId = v.getId();

            boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();


            // Settings and followed games need a login and show only the login dialog otherwise.
            // Messages open without one.
            if (clickedViewId == R.id.community_mine_accountLoad) {
                if (!isLoggedIn) {
                    AccountManager.getInstance().showLoginDialog(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), PersonalSettingActivity.class);
                    startActivity(intent);
                }
            } else if (clickedViewId == R.id.community_mine_bntAttention) {
                if (!isLoggedIn) {
                    AccountManager.getInstance().showLoginDialog(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                    intent.putExtra("gameattentionextra", R.id.community_blockAttentionMoreList);
                    startActivity(intent);
                }
            } else if (clickedViewId == R.id.community_mine_bntMsg) {
                Intent intent = new Intent(activity, UserNewsActivity.class);
                intent.putExtra("extra_type", UserNewsActivity.TYPE_COMMUNITY);
                startActivity(intent);
            }
        }
    };


    /**
     * The casts to MinePresenter throughout this class hold because this method returns that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public MinePresenter newPresenter() {
        return new MinePresenter(this);
    }

    @Override
    public void loadData() {

    }

}
