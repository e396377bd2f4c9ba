/*
 * Drives the attention-post fragment's network work. loadUserGames shows the loading indicator,
 * fetches the favorite-game list, and chains into loadUserComments whether that fetch succeeds or
 * fails. loadUserComments ends load-more and hides loading on either outcome. attention and praise
 * each send one action and, on a non-null response, tell the fragment to update one item's state:
 * 1 for a follow and 0 for a praise. Every request is tied to the fragment's lifecycle through
 * bindToLifecycle.
 */
package unnamed;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionPresenter extends BasePresenter<AttentionPostFragment> {

    /**
     * Holds the fragment itself so callbacks can reach its public fields such as refreshLayout;
     * the superclass receives only the fragment's context.
     */
    private AttentionPostFragment view;

    public AttentionPresenter(AttentionPostFragment fragment) {
        super(fragment.getContext());
        this.view = fragment;
    }

    public void loadUserGames(final UserInfo user) {
        // Only loadUserComments's callbacks close this indicator, so the chained call in both
        // branches below is what hides it.
        view.showLoading(0);
        ApiService api = createService(ApiService.class);
        subscribe(api.getMyFavorite(), view.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> model) {
                if (model != null) {
                    List<CommunityGameItemBean> games = model.getData();
                    if (games != null) {
                        view.showGames(games);
                    }
                }
                // Runs whether or not games arrived, so comments load even when the favorite
                // response or its list is null. user must be non-null, since getUid is called on
                // it.
                loadUserComments(user.getUid());
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(context, errorMsg);
                // A failure shows the error toast but still continues the chain, so the loading
                // indicator is not left on screen.
                loadUserComments(user.getUid());
            }
        });
    }

    public void loadUserComments(String uid) {
        Map<String, String> params = new HashMap<>();
        // The fixed type "5" together with long_uid selects the comments of the one user whose
        // long id is passed in.
        params.put("type", "5");
        params.put("long_uid", uid);
        ApiService api = createService(ApiService.class);
        subscribe(api.getCommentList(params), view.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> model) {
                // Load-more and loading end before the null check, so a null response still stops
                // both.
                view.refreshLayout.finishLoadMore();
                view.hideLoading();
                if (model == null) {
                    return;
                }
                view.showComments(model.getData());
            }

            @Override
            public void onFailure(String errorMsg) {
                view.refreshLayout.finishLoadMore();
                view.hideLoading();
            }
        });
    }

    public void attention(final String resource_id) {
        ApiService api = createService(ApiService.class);
        subscribe(api.addFavoriteResource(resource_id), view.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model == null) {
                    return;
                }
                // 1 marks a follow update for resource_id; praise passes 0 to the same view
                // method.
                view.updateCommentState(1, resource_id);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(context, errorMsg);
            }
        });
    }

    public void praise(final String comment_id) {
        ApiService api = createService(ApiService.class);
        subscribe(api.praiseComment(comment_id), view.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model == null) {
                    return;
                }
                view.updateCommentState(0, comment_id);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(context, errorMsg);
            }
        });
    }
}
