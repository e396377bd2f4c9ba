/*
 * Backs the post detail screen: loading the post, praising a comment, following, and sending a
 * reply. Each request is bound to the activity's lifecycle, and the activity also serves as the
 * toast context. loadPostDetail uses BeanCallback, which hands over a PostDetailBean directly; the
 * other calls receive responses wrapped in BaseModel.
 */
package unnamed;

import android.os.Build;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.PostDetailBean;
import com.jalvaza.lewan.view.activitys.post.PostDetail;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class PostDetailPresenter extends BasePresenter<PostDetail> {

    private PostDetail view;

    public PostDetailPresenter(PostDetail activity) {
        super(activity, activity);
        this.view = activity;
    }

    /**
     * index is passed through unchanged to addPraiseSuccess, while commentId alone names the
     * server target.
     */
    public void praise(final String commentId, final int index) {
        ApiService api = createService(ApiService.class);
        subscribe(api.praiseComment(commentId), view.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model == null) {
                    return;
                }
                view.addPraiseSuccess(index);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(view, errorMsg);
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
                // Following reports success through a method that takes no argument.
                view.addAttentionOrPraiseSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(view, errorMsg);
            }
        });
    }

    public void loadPostDetail(String postID) {
        ApiService api = createService(ApiService.class);
        subscribe(api.getCommentDetail(postID), view.bindToLifecycle(), new BeanCallback<PostDetailBean>() {
            @Override
            public void onSuccess(PostDetailBean postDetailBean) {
                // The refresh ends before the null check, so the spinner stops even when no bean
                // comes back.
                view.mSmartRefreshLayout.finishRefresh();
                if (postDetailBean == null) {
                    return;
                }
                view.getPostDetailBack(postDetailBean);
            }

            @Override
            public void onFailure(String errorMsg) {
                view.mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Sends the reply as multipart parts: the device model from Build.MODEL, the text, and the id
     * of the comment being answered. Both callbacks hide the loading indicator shown here.
     */
    public void sendComment(String content, String commentID) {
        view.showLoading(0);
        List<MultipartBody.Part> params = new ArrayList<>();
        params.add(createPart("phone_model", Build.MODEL));
        params.add(createPart("content", content));
        params.add(createPart("comment_id", commentID));
        ApiService api = createService(ApiService.class);
        subscribe(api.postComment(params), view.bindToLifecycle(), new BaseObserver<BaseModel<CommunityCommentItemBean>>() {
            @Override
            public void onSuccess(BaseModel<CommunityCommentItemBean> model) {
                view.hideLoading();
                // The input is cleared only on success, so a failed send keeps the typed text.
                view.mEdtContent.setText("");
                // Shows the server's message from the response.
                ToastUtils.show(view, model.getMessage());
            }

            @Override
            public void onFailure(String errorMsg) {
                view.hideLoading();
                ToastUtils.show(view, errorMsg);
            }
        });
    }

}
