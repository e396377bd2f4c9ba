/*
 * Binds community posts in a BaseQuickAdapter list: author avatar, name and time, text, an
 * optional picture sized from the screen width, the phone model, the linked game with a follow
 * button, and a praise button. Tapping the game name opens the game detail by resource id, and
 * tapping the row opens the post detail with the whole post. The follow and praise buttons check
 * login before handing the item to OnPostActionListener. The adapter never changes an item's
 * flags, so a new follow or praise state appears only after the item is updated and bound again.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldario.libcommunity.R;

import java.util.List;

public class PostAdapter extends BaseQuickAdapter<CommunityCommentItemBean, BaseViewHolder> {

    private OnPostActionListener listener;
    /**
     * The value 1 hides the game-name row; any other value leaves the row as the layout defines
     * it.
     */
    private int mode;

    /**
     * layoutResId must contain every view id that convert looks up, since each view is used
     * without a null check.
     */
    public PostAdapter(int layoutResId, List<CommunityCommentItemBean> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommunityCommentItemBean item) {
        if (1 == mode) {
            helper.getView(R.id.communityPostGameNameRoot).setVisibility(View.GONE);
        }

        ImageView contentImg = (ImageView) helper.getView(R.id.communityPostContentImg);
        int width = ScreenUtils.getScreenWidth(mContext);
        double itemWidth = width - 34;

        ViewGroup.LayoutParams layoutParams = contentImg.getLayoutParams();
        // Height is (screen width - 34) / 1.75, truncated to int; a screen 1080 px wide gives 1046
        // / 1.75 = 597.7, so 597 px.
        layoutParams.height = (int) (itemWidth / 1.75);
        contentImg.setLayoutParams(layoutParams);

        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
        // picture.
        if (TextUtils.isEmpty(item.getComment_pic())) {
            contentImg.setVisibility(View.GONE);
        } else {
            contentImg.setVisibility(View.VISIBLE);
            ImageLoader.display(contentImg, item.getComment_pic(), 2);
        }

        CircleImageView userImg = (CircleImageView) helper.getView(R.id.communityPostUserImg);
        ImageLoader.display(userImg, item.getAvatar_url(), 2);

        TextView userName = (TextView) helper.getView(R.id.communityPostUserName);
        userName.setText(item.getNickname());

        TextView userTime = (TextView) helper.getView(R.id.communityPostUserTime);
        userTime.setText(item.getReply_time());

        TextView content = (TextView) helper.getView(R.id.communityPostContent);
        content.setText(item.getContent());

        TextView gameName = (TextView) helper.getView(R.id.communityPostGameName);
        gameName.setText(item.getResource_name());
        gameName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GameInfoDetailActivityNew.class);
                // Only the resource id travels here, unlike the row tap below, which sends the
                // whole post bean.
                intent.putExtra("gameinfo_detail_resource_id_extra", item.getResource_id());
                mContext.startActivity(intent);
            }
        });

        TextView btnAttention = (TextView) helper.getView(R.id.communityPostBtnAttention);
        if (1 == item.getIs_favorite()) {
            btnAttention.setText("已关注");
            btnAttention.setTextColor(mContext.getResources().getColor(R.color.color_989898));
            btnAttention.setBackground(mContext.getResources().getDrawable(R.drawable.bg_bnt_attentioned));
            btnAttention.setEnabled(false);
        } else {
            btnAttention.setText("+关注");
            btnAttention.setTextColor(mContext.getResources().getColor(R.color.color_249dec));
            btnAttention.setBackground(mContext.getResources().getDrawable(R.drawable.bg_bnt_attention));
            btnAttention.setEnabled(true);
        }
        btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A followed button is already disabled, and this recheck also keeps followed
                // items from reaching the listener.
                if (1 != item.getIs_favorite()) {
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        AccountManager.getInstance().showLoginDialog((FragmentActivity) mContext);
                    } else if (listener != null) {
                        listener.onAttentionClick(item);
                    }
                }
            }
        });

        TextView phoneMode = (TextView) helper.getView(R.id.communityPostPhoneMode);
        phoneMode.setText(item.getPhone_model());

        ImageView praiseBnt = (ImageView) helper.getView(R.id.communityPostBtnPraise);
        // Only 1 shows the pressed icon. The click below is not gated by this flag, so the
        // listener also gets items that are already praised.
        if (1 == item.getIs_praised()) {
            praiseBnt.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
        } else {
            praiseBnt.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
        }
        praiseBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this handler and the follow handler cast mContext to FragmentActivity, so
                // the adapter needs an activity of that type as its context.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().showLoginDialog((FragmentActivity) mContext);
                } else if (listener != null) {
                    listener.onPraiseClick(item);
                }
            }
        });

        View itemRoot = helper.getView(R.id.comment_list_ItemRoot);
        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PostDetail.class);
                // The post bean must be Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("comment_bean_extra", item);
                mContext.startActivity(intent);
            }
        });

        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Null is ignored; with no listener set, logged-in follow and praise taps do nothing.
     */
    public void setOnPostActionListener(OnPostActionListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface OnPostActionListener {
        void onPraiseClick(CommunityCommentItemBean bean);

        void onAttentionClick(CommunityCommentItemBean bean);
    }
}
