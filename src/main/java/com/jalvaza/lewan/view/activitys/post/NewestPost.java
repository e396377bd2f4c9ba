/*
 * Shows a pull-to-refresh list of community posts and lets the user praise a post or follow its
 * game from the list. initViews builds the RecyclerView on the shared comments list, picks the
 * request type and title from the button id in the launching intent, and hooks pull-to-refresh to
 * initData. initData fetches the list with the current type, and updateComments refills comments
 * in place. A praise or follow tap stores the item in selectedComment before its request, and a
 * successful response flips that item's flag through addAttentionOrPraiseSuccess.
 */
package com.jalvaza.lewan.view.activitys.post;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.meldario.libcommunity.R;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.customview.titlelayoutlib.TitleBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseObserver;
import unnamed.BasePresenter;
import unnamed.PostAdapter;
import unnamed.ApiService;
import io.reactivex.Observable;
import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ActivityStack;
import unnamed.ToastUtils;

public class NewestPost extends BaseActivity {
    /**
     * Intent key for the int view id of the button that opened this screen; a missing extra reads
     * as 0.
     */
    public static final String NEWESTPOST_EXTRA = "NewestPostExtra";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView postList;

    private PostAdapter adapter;
    /**
     * The list handed to the adapter; updateComments clears and refills this same instance rather
     * than assigning a new list.
     */
    private List<CommunityCommentItemBean> comments = new ArrayList<>();

    /**
     * Sent as the "type" request parameter; stays "1" unless the launching button id matches one
     * of the two ids checked in initViews.
     */
    private String type = "1";
    /**
     * The item targeted by the latest praise or follow tap, read back when the response arrives to
     * decide which row to update.
     */
    private CommunityCommentItemBean selectedComment;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_newest_post;
    }

    @Override
    public void initViews() {
        View titleBarRoot = findViewById(R.id.newest_titleBarRoot);
        mImmersionBar.titleBar(titleBarRoot).init();
        refreshLayout = findViewById(R.id.newest_mSmartRefreshLayout);
        postList = findViewById(R.id.newest_postList);
        postList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostAdapter(R.layout.item_community_post, comments, 0);
        adapter.setOnPostActionListener(new PostAdapter.OnPostActionListener() {
            @Override
            public void onAttentionClick(CommunityCommentItemBean comment) {
                selectedComment = comment;
                // Following uses the post's resource id, while praising uses the comment's own id.
                favorite(comment.getResource_id());
            }

            @Override
            public void onPraiseClick(CommunityCommentItemBean comment) {
                selectedComment = comment;
                praise(comment.getId());
            }
        });
        postList.setAdapter(adapter);

        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.newest_titleBar);

        // Example: launched from the new-post button, type becomes "3" with title community_bnt3;
        // any other id, including the default 0, keeps "1" and the layout's own title.
        int buttonId = getIntent().getIntExtra(NEWESTPOST_EXTRA, 0);
        if (buttonId == R.id.include_post_recycler_bntNewPost) {
            type = "3";
            titleBar.setTitle(getString(R.string.community_bnt3));
        }
        if (buttonId == R.id.include_post_recycler_bntHotPost) {
            type = "2";
            titleBar.setTitle(getString(R.string.community_bnt4));
        }
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(NewestPost.this);
            }
        });

        // Load-more is off, so each pull reloads the whole list through initData.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        showLoading(0);

        ApiService communityApi = (ApiService) mPresenter.createService(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        Observable<BaseModel<List<CommunityCommentItemBean>>> call = communityApi.getCommentList(params);
        mPresenter.subscribe(call, bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> model) {
                hideLoading();

                // Both callbacks stop the refresh and load-more indicators, so the spinner ends
                // whether the request succeeds or fails.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A null model leaves the list as it was; a model whose data is null empties it
                // through updateComments.
                if (model != null)
                    updateComments(model.getData());
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Clears first, so null data leaves an empty list; the adapter is notified in both branches
     * whenever it exists.
     */
    private void updateComments(List<CommunityCommentItemBean> data) {
        comments.clear();
        if (data != null) {
            comments.addAll(data);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void favorite(String resourceId) {
        ApiService communityApi = (ApiService) mPresenter.createService(ApiService.class);

        Observable<BaseModel> call = communityApi.addFavoriteResource(resourceId);
        mPresenter.subscribe(call, bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    // 1 selects the favorite branch of addAttentionOrPraiseSuccess; on failure
                    // only the server message is shown and no flag changes.
                    addAttentionOrPraiseSuccess(1);
                }

            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(NewestPost.this, msg);
            }
        });
    }

    private void praise(String id) {
        ApiService communityApi = (ApiService) mPresenter.createService(ApiService.class);
        Observable<BaseModel> call = communityApi.praiseComment(id);
        mPresenter.subscribe(call, bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model != null) {
                    // 0 selects the praise branch.
                    addAttentionOrPraiseSuccess(0);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(NewestPost.this, msg);
            }
        });
    }

    /**
     * Toggles the praise (0) or favorite (1) state of the selected comment.
     */
    public void addAttentionOrPraiseSuccess(int type) {
        // Nothing to update before the adapter is built or before any row has been tapped.
        if (adapter == null || selectedComment == null)
            return;

        switch (type) {
            case 0: {
                // Example: is_praised 1 becomes 0; 0 or any other value becomes 1.
                if (1 == selectedComment.getIs_praised())
                    selectedComment.setIs_praised(0);
                else
                    selectedComment.setIs_praised(1);
                break;
            }

            case 1: {
                // Same toggle on is_favorite: 1 becomes 0, anything else becomes 1.
                if (1 == selectedComment.getIs_favorite()) {
                    selectedComment.setIs_favorite(0);
                } else {
                    selectedComment.setIs_favorite(1);
                }
                break;
            }
        }
        // Redraws every row so the tapped item's new flag shows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {

    }
}
