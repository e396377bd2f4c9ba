/*
 * Loads a game's detail and then its comment list for GameInfoDetailActivity, posts follow and
 * praise requests, and builds comment rows into a LinearLayout. loadGameDetail chains into
 * loadGameComments on both outcomes, and only that second request finishes the activity's
 * SmartRefreshLayout and hides loading. Follow and praise results go back through
 * addAttentionOrPraiseSuccess with a type: the caller's type for a follow, 0 for praiseComment.
 * Row building matches CommunityHomePresenter.showComments, except that the follow button passes
 * type 1.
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
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivity;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.meldario.libcommunity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameInfoDetailPresenter extends BasePresenter<GameInfoDetailActivity> {
    /**
     * The activity given to the superclass, kept with its concrete type for its refresh layout and
     * callbacks.
     */
    private GameInfoDetailActivity activity;

    public GameInfoDetailPresenter(GameInfoDetailActivity activity) {
        super(activity, activity);
        this.activity = activity;
    }

    /**
     * A refresh of this screen takes two requests in sequence. A failed detail load still shows a
     * toast and goes on to the comments.
     */
    public void loadGameDetail(final String resourceId) {
        subscribe(createService(ApiService.class).getGameDetail(resourceId), activity.bindToLifecycle(), new BeanCallback<CommunityGameDetailBean>() {
            @Override
            public void onSuccess(CommunityGameDetailBean bean) {
                // Unlike the list callbacks, the detail bean is not null-checked here before it
                // reaches the activity.
                activity.getGameInfoDetailBack(bean);
                loadGameComments(resourceId);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(context, message);
                loadGameComments(resourceId);
            }
        });
    }

    private void loadGameComments(String resourceId) {
        Map<String, String> params = new HashMap<>();
        // Comments are scoped by resource_id, so the id given to loadGameDetail decides which
        // game's comments load. The type value is passed through as is.
        params.put("type", "4");
        params.put("resource_id", resourceId);
        subscribe(createService(ApiService.class).getCommentList(params), activity.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> response) {
                // Refresh and load-more are finished on both outcomes, so the layout stops
                // spinning even after a failed comment fetch, which shows no toast.
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                if (response != null) {
                    // getData may be null and is handed to the activity unchanged.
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
     * On a non-null body, type goes back unchanged to addAttentionOrPraiseSuccess with the
     * resource id. The comment rows below pass 1.
     */
    public void attentionOrPraise(final String resourceId, final int type) {
        subscribe(createService(ApiService.class).addFavoriteResource( resourceId), activity.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {
                    activity.addAttentionOrPraiseSuccess(type, resourceId);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(activity, message);
            }
        });
    }

    /**
     * Calls praiseComment with the given id and, on a non-null body, reports type 0 through the
     * same activity callback as a follow.
     */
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

    /**
     * A null list leaves the layout untouched, while an empty list clears it. Each bean becomes
     * one parentless item_community_post row appended in list order, so its root layout_
     * attributes are dropped and the LinearLayout's defaults apply.
     */
    public void showComments(LinearLayout layout, List<CommunityCommentItemBean> commentList) {
        if (commentList != null) {
            layout.removeAllViews();
            for (final CommunityCommentItemBean itemBean : commentList) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_community_post, null);

                ImageView ivContent = (ImageView) view.findViewById(R.id.communityPostContentImg);
                // A null or empty picture URL hides the image view. Otherwise the view is shown
                // and the picture is loaded.
                if (TextUtils.isEmpty(itemBean.getComment_pic())) {
                    ivContent.setVisibility(View.GONE);
                } else {
                    ivContent.setVisibility(View.VISIBLE);
                    ImageLoader.display(ivContent, itemBean.getComment_pic(), 2);
                }

                final CircleImageView headerImage = (CircleImageView) view.findViewById(R.id.communityPostUserImg);
                ImageLoader.display(headerImage, itemBean.getAvatar_url(), 2);

                TextView userName = (TextView) view.findViewById(R.id.communityPostUserName);
                userName.setText(itemBean.getNickname());

                TextView time = (TextView) view.findViewById(R.id.communityPostUserTime);
                time.setText(itemBean.getReply_time());

                TextView content = (TextView) view.findViewById(R.id.communityPostContent);
                content.setText(itemBean.getContent());

                TextView gameName = (TextView) view.findViewById(R.id.communityPostGameName);
                gameName.setText(itemBean.getResource_name());
                gameName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens GameInfoDetailActivityNew, not the activity this presenter serves,
                        // with the row's resource id.
                        Intent toDetail = new Intent(context, GameInfoDetailActivityNew.class);
                        toDetail.putExtra("gameinfo_detail_resource_id_extra", itemBean.getResource_id());
                        context.startActivity(toDetail);
                    }
                });

                TextView attentionBtn = (TextView) view.findViewById(R.id.communityPostBtnAttention);
                // Only is_favorite equal to 1 counts as followed. Any other value gets the follow
                // style and a working button.
                if (1 == itemBean.getIs_favorite()) {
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
                        // Already followed rows ignore taps. Otherwise a logged-out user gets the
                        // login dialog, and a logged-in one sends a follow with type 1.
                        if (1 != itemBean.getIs_favorite()) {
                            if (!AccountManager.getInstance().isLoggedIn()) {
                                // The cast needs the presenter's context to be a FragmentActivity,
                                // or a ClassCastException is thrown on this tap.
                                AccountManager.getInstance().showLoginDialog((FragmentActivity) context);
                            } else {
                                attentionOrPraise(itemBean.getResource_id(), 1);
                            }
                        }
                    }
                });

                TextView source = (TextView) view.findViewById(R.id.communityPostPhoneMode);
                source.setText(itemBean.getPhone_model());

                ImageView attentionImg = (ImageView) view.findViewById(R.id.communityPostBtnPraise);
                // Only is_praised equal to 1 shows the pressed icon.
                if (1 == itemBean.getIs_praised()) {
                    attentionImg.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
                } else {
                    attentionImg.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
                }
                attentionImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.getInstance().showLoginDialog((FragmentActivity) context);
                        } else {
                            // Sends the comment's id rather than its resource id, and nothing
                            // stops a repeat tap on an already praised row.
                            cancelAttentionOrPraise(itemBean.getId());
                        }
                    }
                });

                view.findViewById(R.id.comment_list_ItemRoot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent itemIntent = new Intent(context, PostDetail.class);
                        // The whole bean goes into the intent, which compiles only because
                        // CommunityCommentItemBean is Serializable or Parcelable.
                        itemIntent.putExtra("comment_bean_extra", itemBean);
                        context.startActivity(itemIntent);
                    }
                });

                headerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                layout.addView(view);
            }
        }
    }
}
