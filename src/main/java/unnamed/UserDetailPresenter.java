/*
 * Handles the user detail screen's comment list and its follow and praise requests.
 * loadUserComments fetches type "5" comments for one long uid, ends load-more and hides loading on
 * both outcomes, and hands the data to getUserCommentListBack. attention and praise both report
 * success through addAttentionOrPraiseSuccess, with 1 for a follow and 0 for a praise. On failure
 * each shows the error message as a toast, with the activity as context.
 */
package unnamed;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.view.activitys.mine.UserDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDetailPresenter extends BasePresenter<UserDetailActivity> {

    /**
     * The activity serves as the lifecycle owner, the toast context and the receiver of results.
     */
    private UserDetailActivity view;

    public UserDetailPresenter(UserDetailActivity view) {
        super(view, view);
        this.view = view;
    }

    public void loadUserComments(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "5");
        params.put("long_uid", uid);
        ApiService api = createService(ApiService.class);
        subscribe(api.getCommentList(params), view.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> model) {
                // Load-more and loading both end before the null check, so neither stays active on
                // a null response.
                view.mSmartRefreshLayout.finishLoadMore();
                view.hideLoading();
                if (model == null) {
                    return;
                }
                // getData() may be null and is passed to the activity unchanged.
                view.getUserCommentListBack(model.getData());
            }

            @Override
            public void onFailure(String errorMsg) {
                view.mSmartRefreshLayout.finishLoadMore();
                view.hideLoading();
            }
        });
    }

    public void attention(final String attentionUserID) {
        ApiService api = createService(ApiService.class);
        subscribe(api.addFavoriteResource(attentionUserID), view.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model == null) {
                    return;
                }
                // 1 tells the activity a follow succeeded; praise below passes 0.
                view.addAttentionOrPraiseSuccess(1);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(view, errorMsg);
            }
        });
    }

    public void praise(final String commentId) {
        ApiService api = createService(ApiService.class);
        subscribe(api.praiseComment(commentId), view.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model == null) {
                    return;
                }
                view.addAttentionOrPraiseSuccess(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(view, errorMsg);
            }
        });
    }


}
