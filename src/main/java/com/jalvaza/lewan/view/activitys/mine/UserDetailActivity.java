/*
 * Shows a user's profile header, with avatar and nickname, taken from the comment bean passed in
 * the intent, and lists that user's comments. initViews wires the back button, a load-more-only
 * refresh layout, and an adapter built on the shared comments list. initData fills the header and
 * asks the presenter for comments. The presenter then delivers them through
 * getUserCommentListBack, which replaces the list contents.
 */
package com.jalvaza.lewan.view.activitys.mine;

import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.custom.xlist.XListView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.meldario.libcommunity.R;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.customview.titlelayoutlib.TitleBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityStack;
import unnamed.ImageLoader;
import unnamed.PostReplyAdapter;
import unnamed.UserDetailPresenter;

public class UserDetailActivity extends BaseActivity<UserDetailPresenter> {

    public static final String USER_DETAIL_BEAN_EXTRA = "user_detail_bean_extra";

    private CommunityCommentItemBean userBean;
    /**
     * The adapter holds this same list object, so the list is changed in place and never
     * reassigned.
     */
    private List<CommunityCommentItemBean> comments = new ArrayList<CommunityCommentItemBean>();
    private CommunityCommentItemBean pendingBean;

    private View noCommentView;
    private PostReplyAdapter adapter;

    private CircleImageView avatarView;

    private TextView nameView;

    public SmartRefreshLayout mSmartRefreshLayout;


    @Override
    public void initViews() {
        View titleBarRoot = findViewById(R.id.userDetail_titleBarRoot);
        // The immersion bar is laid out using the title bar root view.
        mImmersionBar.titleBar(titleBarRoot).init();
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.userDetail_titleBar);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出
                ActivityStack.getInstance().finishActivity(UserDetailActivity.this);

            }
        });


        noCommentView = findViewById(R.id.community_game_detailNoComment);
        avatarView = (CircleImageView) findViewById(R.id.user_detailIcon);
        nameView = (TextView) findViewById(R.id.user_detailName);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.user_detailSmartRefreshLayout);

        // Pull-to-refresh is off. Load-more re-requests comments by uid, but only once initData
        // has stored userBean.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (userBean != null) {
                    mPresenter.loadUserComments(userBean.getUid());
                }
            }
        });


        final XListView xListView = (XListView) findViewById(R.id.user_detailXListView);
        xListView.setUseInScrollView(true);
        adapter = new PostReplyAdapter(this, comments);
        xListView.setAdapter(adapter);
    }

    public void getUserCommentListBack(List<CommunityCommentItemBean> beans) {
        // Each delivery replaces the whole list instead of appending to it. A null result empties
        // the list.
        comments.clear();
        if (beans != null) {
            comments.addAll(beans);
        }
        adapter.notifyDataSetChanged();
        // The "no comments" view is hidden once at least one comment is present.
        if (comments.size() > 0) {
            noCommentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

        CommunityCommentItemBean commentItemBean = getIntent().getParcelableExtra(USER_DETAIL_BEAN_EXTRA);

        // Without the bean, the header stays blank and no comments are requested. userBean stays
        // null, so load-more also does nothing.
        if (commentItemBean == null) {
            return;
        }

        this.userBean = commentItemBean;

        ImageLoader.display(avatarView, commentItemBean.getAvatar_url(), 2);
        nameView.setText(commentItemBean.getNickname());

        mPresenter.loadUserComments(commentItemBean.getUid());
    }

    @Override
    public UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {

    }

    public void addAttentionOrPraiseSuccess(int position) {

    }
}
