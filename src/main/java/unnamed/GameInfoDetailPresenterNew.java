/*
 * Loads a game's detail and then its comments for GameInfoDetailActivityNew, and posts follow and
 * praise requests. loadGameDetail moves on to loadGameComments whether the detail succeeds or
 * fails. The comment request is the one that finishes the SmartRefreshLayout and hides loading. A
 * follow success reports type 1 and a praiseComment success reports type 0 through
 * addAttentionOrPraiseSuccess, along with the id that was sent.
 */
package unnamed;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameInfoDetailPresenterNew extends BasePresenter<GameInfoDetailActivityNew> {
    /**
     * The activity given to the superclass, kept with its concrete type for its refresh layout and
     * callbacks.
     */
    private GameInfoDetailActivityNew activity;

    public GameInfoDetailPresenterNew(GameInfoDetailActivityNew activity) {
        super(activity, activity);
        this.activity = activity;
    }

    public void loadGameDetail(final String resourceId) {
        subscribe(createService(ApiService.class).getGameDetail(resourceId), activity.bindToLifecycle(), new BeanCallback<CommunityGameDetailBean>() {
            @Override
            public void onSuccess(CommunityGameDetailBean bean) {
                activity.getGameInfoDetailBack(bean);
                loadGameComments(resourceId);
            }

            @Override
            public void onFailure(String message) {
                // A failed detail still leads to the comment request, so the screen can show
                // comments without game info.
                ToastUtils.show(context, message);
                loadGameComments(resourceId);
            }
        });
    }

    private void loadGameComments(String resourceId) {
        Map<String, String> params = new HashMap<>();
        // Comments are scoped by resource_id. The type value is passed through as is.
        params.put("type", "4");
        params.put("resource_id", resourceId);
        subscribe(createService(ApiService.class).getCommentList(params), activity.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> response) {
                // Both finish calls and hideLoading run on either outcome, so the layout and
                // loading state settle even when comments fail, which shows no toast.
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                if (response != null) {
                    // getData may be null and reaches the activity unchecked.
                    activity.getGameInfoCommentListBack(response.getData());
                }
            }

            @Override
            public void onFailure(String message) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
            }
        });
    }

    /**
     * The success type is fixed at 1 here rather than chosen by the caller. A failure only shows a
     * toast built on the activity.
     */
    public void attentionOrPraise(final String resourceId) {
        subscribe(createService(ApiService.class).addFavoriteResource( resourceId), activity.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {
                    activity.addAttentionOrPraiseSuccess(1, resourceId);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(activity, message);
            }
        });
    }

    public void cancelAttentionOrPraise(final String resourceId) {
        subscribe(createService(ApiService.class).praiseComment(resourceId), activity.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    activity.addAttentionOrPraiseSuccess(0, resourceId);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(activity, message);
            }
        });
    }

}
