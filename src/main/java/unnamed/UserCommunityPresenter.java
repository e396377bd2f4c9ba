/*
 * Serves the attention-game fragment: it loads favorite games and then one user's comments, sends
 * follow and praise requests, and builds comment rows by hand inside a LinearLayout. loadUserGames
 * shows loading and chains into loadUserComments on both outcomes; only that second request's
 * callbacks hide loading and end load-more. renderComments inflates item_community_post for each
 * comment, fills it from the bean, and wires its clicks. The game name and the row open detail
 * screens, and the follow and praise buttons require a login before calling this presenter's
 * attention or praise.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.meldario.libcommunity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCommunityPresenter extends BasePresenter<AttentionGameFragment> {

    /**
     * Holds the fragment so callbacks can reach its refreshLayout and its display methods; the
     * superclass receives only the fragment's context, which renderComments also uses.
     */
    private AttentionGameFragment view;

    public UserCommunityPresenter(AttentionGameFragment fragment) {
        super(fragment.getContext());
        this.view = fragment;
    }

    public void loadUserGames(int page, final UserInfo user) {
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
                // Chained in both branches so loadUserComments always hides the loading indicator
                // shown above; user must be non-null.
                loadUserComments(user.getUid());
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(context, errorMsg);
                loadUserComments(user.getUid());
            }
        });
    }

    public void loadUserComments(String uid) {
        Map<String, String> params = new HashMap<>();
        // Type "5" with long_uid requests the comments of one user.
        params.put("type", "5");
        params.put("long_uid", uid);
        ApiService api = createService(ApiService.class);
        subscribe(api.getCommentList(params), view.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> model) {
                // Both outcomes end load-more and loading before any null check.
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

    public void attention(final String resourceId) {
        ApiService api = createService(ApiService.class);
        subscribe(api.addFavoriteResource(resourceId), view.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model == null) {
                    return;
                }
                // 1 marks a follow, and praise below passes 0, so the fragment can tell the two
                // updates apart for the matching id.
                view.updateCommentState(1, resourceId);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(context, errorMsg);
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
                view.updateCommentState(0, commentId);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(context, errorMsg);
            }
        });
    }

    /**
     * A null list leaves the existing rows untouched, while an empty list clears parent and adds
     * nothing. Otherwise every call rebuilds all rows from scratch, dropping the previous rows and
     * their listeners.
     */
    public void renderComments(LinearLayout parent, final List<CommunityCommentItemBean> comments) {
        if (comments == null) {
            return;
        }
        parent.removeAllViews();
        for (final CommunityCommentItemBean comment : comments) {
            // Inflated with a null root, so the layout params in the item's XML are not resolved
            // against parent; addView at the end attaches the row.
            View commentView = LayoutInflater.from(context).inflate(R.layout.item_community_post, null);
            ImageView contentImg = (ImageView) commentView.findViewById(R.id.communityPostContentImg);
            // TextUtils.isEmpty treats a null and an empty picture url alike, and both hide the
            // content image.
            if (TextUtils.isEmpty(comment.getComment_pic())) {
                contentImg.setVisibility(View.GONE);
            } else {
                contentImg.setVisibility(View.VISIBLE);
                ImageLoader.display(contentImg, comment.getComment_pic(), 2);
            }
            CircleImageView userImg = (CircleImageView) commentView.findViewById(R.id.communityPostUserImg);
            // Images are loaded through the shared ImageLoader with the same mode value, 2, as the
            // content image.
            ImageLoader.display(userImg, comment.getAvatar_url(), 2);
            ((TextView) commentView.findViewById(R.id.communityPostUserName)).setText(comment.getNickname());
            ((TextView) commentView.findViewById(R.id.communityPostUserTime)).setText(comment.getReply_time());
            ((TextView) commentView.findViewById(R.id.communityPostContent)).setText(comment.getContent());
            TextView gameName = (TextView) commentView.findViewById(R.id.communityPostGameName);
            gameName.setText(comment.getResource_name());
            gameName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameInfoDetailActivityNew.class);
                    // Passes only the comment's resource id, under the extra key
                    // gameinfo_detail_resource_id_extra.
                    intent.putExtra("gameinfo_detail_resource_id_extra", comment.getResource_id());

                    context.startActivity(intent);
                }
            });
            TextView attentionBtn = (TextView) commentView.findViewById(R.id.communityPostBtnAttention);
            // An is_favorite of 1 gets the followed style; any other value, including 0, gets the
            // follow style.
            if (1 == comment.getIs_favorite()) {
                attentionBtn.setText("已关注");
                attentionBtn.setTextColor(context.getResources().getColor(R.color.color_989898));
                attentionBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_bnt_attentioned));
            } else {
                attentionBtn.setText("+关注");
                attentionBtn.setTextColor(context.getResources().getColor(R.color.color_249dec));
                attentionBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_bnt_attention));
            }
            attentionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows not already followed react to a click, judged from the bean's
                    // is_favorite.
                    if (1 != comment.getIs_favorite()) {
                        // Without a login, the login dialog is shown instead of sending the
                        // request; context must be a FragmentActivity for this cast to succeed.
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.getInstance().showLoginDialog((FragmentActivity) context);
                            return;
                        }
                        attention(comment.getResource_id());
                    }
                }
            });
            ((TextView) commentView.findViewById(R.id.communityPostPhoneMode)).setText(comment.getPhone_model());
            ImageView praiseBtn = (ImageView) commentView.findViewById(R.id.communityPostBtnPraise);
            // An is_praised of 1 picks the pressed icon; any other value shows the normal one.
            if (1 == comment.getIs_praised()) {
                praiseBtn.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
            } else {
                praiseBtn.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
            }
            praiseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the follow button, praise has no check on the existing state here, so
                    // each click by a logged-in user sends a request.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        AccountManager.getInstance().showLoginDialog((FragmentActivity) context);
                        return;
                    }
                    praise(comment.getId());
                }
            });

            commentView.findViewById(R.id.comment_list_ItemRoot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PostDetail.class);
                    // Passes the whole comment bean as an extra, which requires
                    // CommunityCommentItemBean to be Serializable or Parcelable for a putExtra
                    // overload to accept it.
                    intent.putExtra("comment_bean_extra", comment);
                    context.startActivity(intent);
                }
            });

            userImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Rows are appended in list order.
            parent.addView(commentView);
        }
    }
}
