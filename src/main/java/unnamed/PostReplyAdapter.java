/*
 * Binds replies on the post detail screen: avatar, name, praise count, text, phone model, time,
 * and a praise button whose icon follows the item's is_praised flag. A praise tap asks an
 * anonymous user to log in and otherwise passes the item to OnPraiseClickListener. The count and
 * icon change only after the item is updated and bound again.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.meldario.libcommunity.R;

import java.util.List;

public class PostReplyAdapter extends ListAdapter<CommunityCommentItemBean> {

    private OnPraiseClickListener listener;

    public PostReplyAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_post_detail_reply;
    }

    @Override
    public void convert(int position, ViewHolder holder) {
        final CommunityCommentItemBean item = list.get(position);
        // A null entry returns before any view is set, so the row keeps whatever it showed last.
        if (item == null) {
            return;
        }
        CircleImageView iconView = (CircleImageView) holder.getView(R.id.item_reply_useImg);
        ImageLoader.display(iconView, item.getAvatar_url(), 2);

        TextView nameTV = (TextView) holder.getView(R.id.item_reply_useName);
        nameTV.setText(item.getNickname());

        TextView numPraiseTV = (TextView) holder.getView(R.id.item_reply_count);
        numPraiseTV.setText(item.getPraise_num() + "");

        TextView contentTV = (TextView) holder.getView(R.id.item_reply_comment);
        contentTV.setText(item.getContent());

        TextView deviceTV = (TextView) holder.getView(R.id.item_reply_device);
        // A null or empty model shows the fallback text after the same label, so the label never
        // stands alone.
        deviceTV.setText("型号: " + (TextUtils.isEmpty(item.getPhone_model()) ? "未知型号" : item.getPhone_model()));

        TextView timeTV = (TextView) holder.getView(R.id.item_reply_time);
        timeTV.setText(item.getReply_time());

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ImageView praiseBnt = (ImageView) holder.getView(R.id.item_reply_btnPraise);
        // Only 1 counts as praised. The tap below is not gated on it, so the listener also
        // receives replies that are already praised.
        if (1 == item.getIs_praised()) {
            praiseBnt.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
        } else {
            praiseBnt.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
        }
        praiseBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    // context must be a FragmentActivity, or this cast throws ClassCastException.
                    AccountManager.getInstance().showLoginDialog((FragmentActivity) context);
                } else if (listener != null) {
                    listener.onPraiseClick(item);
                }
            }
        });
    }

    /**
     * Null is ignored and keeps the previous listener.
     */
    public void setOnPraiseClickListener(OnPraiseClickListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface OnPraiseClickListener {
        void onPraiseClick(CommunityCommentItemBean bean);
    }
}
