/*
 * Loads the community block screen in two chained steps: first the forum list with hot and latest
 * games, then the followed games for a logged-in user. The second step starts whether the first
 * succeeds or fails. Loading is hidden only at the end of whichever path runs last.
 */
package unnamed;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityBlockHotAndBrowseBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;

import java.util.List;

public class CommunityBlockPresenter extends BasePresenter<BlockFragment> {
    /**
     * The fragment given to the superclass, kept with its concrete type for its show methods and
     * lifecycle binding.
     */
    private BlockFragment view;

    public CommunityBlockPresenter(BlockFragment view) {
        super(view, view);
        this.view = view;
    }

    /**
     * 热门和最近浏览
     */
    public void loadCommunityBlock() {
        subscribe(createService(ApiService.class).getForumList(), view.bindToLifecycle(), new BeanCallback<CommunityBlockHotAndBrowseBean>() {
            @Override
            public void onSuccess(CommunityBlockHotAndBrowseBean bean) {
                // Hot and latest lists go to separate view methods, so either may be null on its
                // own without blocking the other.
                if (bean != null) {
                    List<CommunityGameItemBean> hotGames = bean.getHot();
                    List<CommunityGameItemBean> browseGames = bean.getLatest();
                    if (hotGames != null)
                        view.showHotGames(hotGames);
                    if (browseGames != null)
                        view.showBrowseGames(browseGames);
                }
                // Logged-in users go on to the followed list, whose callbacks hide loading. Guests
                // get no second request, so loading is hidden here instead.
                if (AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().getCurrentUser();
                    loadComments(1);
                } else {
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(context, message);
                if (AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().getCurrentUser();
                    loadComments(1);
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * 关注的游戏
     */
    public void loadComments(int page) {
        // Hides loading on both outcomes, closing the state left open by loadCommunityBlock. A
        // null body or list leaves the followed section untouched.
        subscribe(createService(ApiService.class).getMyFavorite(),
                view.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<CommunityGameItemBean>> listBaseModel) {
                        view.hideLoading();
                        if (listBaseModel != null) {
                            List<CommunityGameItemBean> attentionGames = listBaseModel.getData();
                            if (attentionGames != null)
                                view.showAttentionGames(attentionGames);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        view.hideLoading();
                        ToastUtils.show(context, message);
                    }
                });
    }

}
