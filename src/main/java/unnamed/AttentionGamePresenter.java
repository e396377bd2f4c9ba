/*
 * Fetches three game lists and posts one follow action for AttentionGameActivity through
 * ApiService, each via subscribe bound to the activity's lifecycle. Each list loader first calls
 * showLoading(0). On either outcome it finishes the activity's SmartRefreshLayout refresh and
 * load-more and hides loading, so the spinner and pull gestures settle whatever the server
 * answers. Lists that arrive go back through getHotMoreGameInfoBack or
 * getMyAttentionMoreGameInfoBack, and a zero isContinue turns off further load-more. The presenter
 * reads the activity's public mSmartRefreshLayout directly, so that field must be set before any
 * response arrives.
 */
package unnamed;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionGamePresenter extends BasePresenter<AttentionGameActivity> {
    /**
     * The same activity handed to the superclass, kept with its concrete type so the presenter can
     * reach its public layout field and callbacks.
     */
    private AttentionGameActivity activity;

    public AttentionGamePresenter(AttentionGameActivity activity) {
        super(activity, activity);
        this.activity = activity;
    }

    /**
     * 加载热门榜游戏
     */
    public void loadHotGames() {
        // Each loader shows loading here and hides it in both callbacks, so one request opens and
        // closes one loading state.
        activity.showLoading(0);
        // 热门榜
        Map<String, String> params = new HashMap<>();
        // The two values are sent as strings in the request map, and the result reaches
        // getHotMoreGameInfoBack, the same callback that loadTopGames uses.
        params.put("type", "3");
        params.put("tag_id", "457");
        subscribe(createService(ApiService.class).getTagList(params), activity.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> baseModel) {
                // Both finish calls run before the body is checked, so the layout stops spinning
                // even when the body or its list is null.
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                if (baseModel != null) {
                    List<CommunityGameItemBean> hotMoreGameBeanList = baseModel.getData();
                    // A null list skips the activity callback, but the isContinue check below
                    // still runs on the same body.
                    if (hotMoreGameBeanList != null)
                        activity.getHotMoreGameInfoBack(hotMoreGameBeanList);
                    // Only an isContinue of 0 passes false to setEnableLoadMore. Any other value leaves the
                    // layout as it is.
                    if (0 == baseModel.getIsContinue()) {
                        activity.mSmartRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                // On failure no list is delivered and load-more keeps whatever state it had.
                ToastUtils.show(context, message);
                activity.hideLoading();
            }
        });
    }

    /**
     * Requests one page of the user's followed games. userInfo must be non-null, since its short
     * uid and token are read at once. The page is sent as text, so page 2 becomes "2".
     */
    public void loadMyAttentionGames(UserInfo userInfo, int page) {
        activity.showLoading(0);
        Map<String, String> params = new HashMap<>();
        params.put("uid", userInfo.getShort_uid());
        params.put("page", page + "");
        params.put("token", userInfo.getToken());
        subscribe(createService(ApiService.class).getFavoriteResourceList(params), activity.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> baseModel) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                if (baseModel != null) {
                    List<CommunityGameItemBean> myAttentionMoreGameBeenList = baseModel.getData();
                    if (myAttentionMoreGameBeenList != null)
                        activity.getMyAttentionMoreGameInfoBack(myAttentionMoreGameBeenList);
                    // Nothing in this presenter calls setEnableLoadMore(true), so once load-more
                    // is disabled here it stays off unless the activity turns it back on.
                    if (0 == baseModel.getIsContinue()) {
                        activity.mSmartRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                ToastUtils.show(context, message);
            }
        });
    }

    /**
     * Passes a single "3" argument instead of a parameter map and delivers through
     * getHotMoreGameInfoBack, so the activity gets this list through the same callback as
     * loadHotGames.
     */
    public  void loadTopGames() {
        activity.showLoading(0);
        subscribe(createService(ApiService.class).getResourceList("3"), activity.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> baseModel) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                if (baseModel != null) {
                    List<CommunityGameItemBean> hotMoreGameBeanList = baseModel.getData();
                    if (hotMoreGameBeanList != null)
                        activity.getHotMoreGameInfoBack(hotMoreGameBeanList);
                    if (0 == baseModel.getIsContinue()) {
                        activity.mSmartRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                ToastUtils.show(context, message);
                activity.hideLoading();
            }
        });
    }
    /**
     * 关注游戏
     */
    public void attentionGame(final String resourceId) {
        // Follows a game without showing loading. The activity hears of success only when the body
        // is non-null, and a failure only raises a toast built on the activity itself.
        subscribe(createService(ApiService.class).addFavoriteResource(resourceId), activity.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    activity.addAttentionOrPraiseSuccess();
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(activity, message);
            }
        });
    }
}
