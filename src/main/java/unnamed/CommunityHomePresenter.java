/*
 * Drives the community home screen. Banners and latest comments load as a chain, follow and praise
 * actions report per-comment states, and showComments builds comment rows by hand into a
 * LinearLayout. loadBanners leads to loadLatestComments on either outcome, and only that second
 * request finishes the pull-to-refresh and hides loading, so the indicator spans both. Each row's
 * buttons call attentionOrPraise or cancelAttentionOrPraise, whose results reach the view through
 * updateCommentState with 1 or 0. Row taps open GameInfoDetailActivityNew or PostDetail using the
 * presenter's context.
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
import com.jalvaza.lewan.bean.CommunityBannerBean;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.meldario.libcommunity.R;

import java.util.List;

public class CommunityHomePresenter extends BasePresenter<CommunityFragment> {
    private CommunityFragment view;

    public CommunityHomePresenter(CommunityFragment view) {
        super(view, view);
        this.view = view;
    }

    public void loadBanners() {
        // stopAnim runs before the request and startAnim runs on both outcomes, so the two calls stay paired.
        view.bannerViewPager.stopAnim();
        // Loading stays visible until loadLatestComments answers, not merely until the banners
        // arrive.
        view.showLoading(0);
        subscribe(createService(ApiService.class).getCarousel(), view.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityBannerBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityBannerBean>> response) {
                view.bannerViewPager.startAnim();
                // The comment request starts before the banners are handed to the view, so a
                // problem while showing banners cannot keep comments from being requested.
                loadLatestComments();
                if (response != null) {
                    List<CommunityBannerBean> bannerGames = response.getData();
                    if (bannerGames != null) {
                        view.showBanners(bannerGames);
                    }

                }
            }

            @Override
            public void onFailure(String message) {
                view.bannerViewPager.startAnim();
                loadLatestComments();
                ToastUtils.show(context, message);
            }
        });
    }


    private void loadLatestComments() {
        // The "1" argument is passed as is. The response data goes straight to view.showComments
        // even when it is null, with no list check as in the other loaders.
        subscribe(createService(ApiService.class).getCommentList("1"), view.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> response) {
                view.refreshLayout.finishRefresh();
                view.hideLoading();
                if (response != null) {
                    view.showComments(response.getData());
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed comment load raises no toast. It only releases the refresh gesture and
                // the loading state that loadBanners opened.
                view.refreshLayout.finishRefresh();
                view.hideLoading();
            }
        });
    }

    /**
     * Posts a follow for the given resource. On a non-null body the view is told state 1 for that
     * id. Failure changes nothing but shows a toast.
     */
    public void attentionOrPraise(final String resourceId) {
        subscribe(createService(ApiService.class).addFavoriteResource(resourceId), view.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    view.updateCommentState(1, resourceId);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(context, message);
            }
        });
    }

    /**
     * Sends praiseComment for the given id and reports state 0 to updateCommentState. The comment
     * rows call it with the comment's own id rather than its resource id.
     */
    public void cancelAttentionOrPraise(final String resourceId) {
        subscribe(createService(ApiService.class).praiseComment(resourceId), view.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    view.updateCommentState(0, resourceId);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(context, message);
            }
        });
    }

    /**
     * A null list leaves the layout as it was, and an empty list clears it to no rows. Otherwise
     * each bean becomes one item_community_post row, added in list order. Rows are inflated
     * without a parent, so the row root's layout_ attributes are dropped and addView gives it the
     * LinearLayout's default params.
     */
    public void showComments(LinearLayout layout, List<CommunityCommentItemBean> commentList) {
        if (commentList != null) {
            layout.removeAllViews();
            for (final CommunityCommentItemBean itemBean : commentList) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_community_post, null);

                ImageView ivContent = (ImageView) view.findViewById(R.id.communityPostContentImg);
                // A null or empty picture URL hides the image view entirely. Otherwise the view is
                // made visible and the picture is loaded.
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
                        // Opens game detail for this row's resource id, carried under the
                        // gameinfo_detail_resource_id_extra key.
                        Intent toDetail = new Intent(context, GameInfoDetailActivityNew.class);
                        toDetail.putExtra("gameinfo_detail_resource_id_extra", itemBean.getResource_id());
                        context.startActivity(toDetail);
                    }
                });

                TextView attentionBtn = (TextView) view.findViewById(R.id.communityPostBtnAttention);
                // Only is_favorite equal to 1 counts as followed. Any other value, such as 0 or 2,
                // gets the blue follow style.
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
                        // Taps on an already followed row do nothing. The check reads is_favorite
                        // from the bean captured for this row when it was built.
                        if (1 != itemBean.getIs_favorite()) {
                            if (!AccountManager.getInstance().isLoggedIn()) {
                                // The cast needs the presenter's context to be a FragmentActivity.
                                // Any other context throws ClassCastException here when a
                                // logged-out user taps.
                                AccountManager.getInstance().showLoginDialog((FragmentActivity) context);
                            } else {
                                attentionOrPraise(itemBean.getResource_id());
                            }
                        }
                    }
                });

                TextView source = (TextView) view.findViewById(R.id.communityPostPhoneMode);
                source.setText(itemBean.getPhone_model());

                ImageView attentionImg = (ImageView) view.findViewById(R.id.communityPostBtnPraise);
                // Only is_praised equal to 1 shows the pressed icon, and every other value shows
                // the normal one.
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
                            // Passes the comment's id, not its resource id as the follow button
                            // does, and this button has no already-praised check.
                            cancelAttentionOrPraise(itemBean.getId());
                        }
                    }
                });

                view.findViewById(R.id.comment_list_ItemRoot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent itemIntent = new Intent(context, PostDetail.class);
                        // The whole bean goes into the intent. This compiles only because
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
