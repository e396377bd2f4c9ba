/*
 * Loads the community fragment's carousel banners and then its comment list, and sends follow and
 * praise actions. loadBanners pauses the banner pager's animation and shows loading. Both of its
 * callbacks restart the animation and call loadComments, whose callbacks finish the
 * pull-to-refresh and hide loading. On a non-null response, follow and praise update one item
 * through updateCommentState, with 1 for a follow and 0 for a praise.
 */
package unnamed;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityBannerBean;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;

import java.util.List;

public class CommunityFragmentPresenter extends BasePresenter<CommunityNewFragment> {

    /**
     * Kept so callbacks can reach the fragment's public bannerViewPager and refreshLayout fields.
     */
    private CommunityNewFragment view;

    public CommunityFragmentPresenter(CommunityNewFragment fragment) {
        super(fragment, fragment);
        this.view = fragment;
    }

    public void loadBanners() {
        // The animation is stopped while banners reload and restarted in either callback, so a
        // failed request does not leave the pager frozen.
        view.bannerViewPager.stopAnim();
        view.showLoading(0);
        ApiService api = createService(ApiService.class);
        subscribe(api.getCarousel(), view.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityBannerBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityBannerBean>> model) {
                view.bannerViewPager.startAnim();
                // Called before the null checks so comments still load when the banner response or
                // its data is null.
                loadComments();
                if (model == null) {
                    return;
                }
                List<CommunityBannerBean> banners = model.getData();
                if (banners == null) {
                    return;
                }
                view.showBanners(banners);
            }

            @Override
            public void onFailure(String errorMsg) {
                view.bannerViewPager.startAnim();
                // The failure path also continues into loadComments; without it the loading
                // indicator shown above would stay up.
                loadComments();
                ToastUtils.show(context, errorMsg);
            }
        });
    }

    private void loadComments() {
        ApiService api = createService(ApiService.class);
        // Unlike the map-based calls in the other presenters, this request passes the single value
        // "1" to getCommentList.
        subscribe(api.getCommentList("1"), view.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> model) {
                // Ends the refresh gesture and the loading started in loadBanners on both
                // outcomes, before any null check.
                view.refreshLayout.finishRefresh();
                view.hideLoading();
                if (model == null) {
                    return;
                }
                // getData() may be null; showComments receives it unchanged.
                view.showComments(model.getData());
            }

            @Override
            public void onFailure(String errorMsg) {
                view.refreshLayout.finishRefresh();
                view.hideLoading();
            }
        });
    }

    public void addAttention(final String id) {
        ApiService api = createService(ApiService.class);
        subscribe(api.addFavoriteResource(id), view.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model == null) {
                    return;
                }
                view.updateCommentState(1, id);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(context, errorMsg);
            }
        });
    }

    public void praise(final String id) {
        ApiService api = createService(ApiService.class);
        subscribe(api.praiseComment(id), view.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model == null) {
                    return;
                }
                view.updateCommentState(0, id);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(context, errorMsg);
            }
        });
    }
}
