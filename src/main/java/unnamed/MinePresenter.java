/*
 * Loads one page of the user's strategy articles for the mine fragment and passes them to
 * showStrategies. Both callbacks end both load-more and refresh, so whichever gesture started the
 * request is finished without tracking which one it was.
 */
package unnamed;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityStrategyInfo;
import com.jalvaza.lewan.lib.account.dao.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinePresenter extends BasePresenter<CommunityMineFragment> {
    private CommunityMineFragment view;

    public MinePresenter(CommunityMineFragment view) {
        super(view, view);
        this.view = view;
    }

    public void loadStrategies(UserInfo userInfo, int page) {
        Map<String, String> params = new HashMap<>();
        // Sends the short uid and token from userInfo, which must be non-null; page is turned into
        // text, so page 2 is sent as "2".
        params.put("uid", userInfo.getShort_uid());
        params.put("page", "" + page);
        params.put("token", userInfo.getToken());
        // The fixed type "1" is sent with every request.
        params.put("type", "1");
        ApiService api = createService(ApiService.class);
        subscribe(api.getArticleList(params), view.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityStrategyInfo>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityStrategyInfo>> model) {
                view.refreshLayout.finishLoadMore();
                view.refreshLayout.finishRefresh();
                if (model == null) {
                    return;
                }

                List<CommunityStrategyInfo> strategies = model.getData();
                // The list may be null and is passed to the fragment unchanged.
                view.showStrategies(strategies);
            }

            @Override
            public void onFailure(String errorMsg) {
                view.refreshLayout.finishLoadMore();
                view.refreshLayout.finishRefresh();
            }
        });
    }
}
