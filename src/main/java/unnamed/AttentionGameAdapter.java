/*
 * Fills each row of a followable-game list with the game's icon, name, follower count and a follow
 * button, reading list and context from the ListAdapter base. The button shows a disabled followed
 * state or an enabled follow prompt, depending on the item's is_favorite flag. A tap asks an
 * anonymous user to log in and otherwise passes the item to the registered
 * OnAttentionClickListener. The adapter sends no request and changes no item itself.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.meldario.libcommunity.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AttentionGameAdapter extends ListAdapter<CommunityGameItemBean> {

    /**
     * Stays null until a non-null listener is set; until then a logged-in tap does nothing.
     */
    private OnAttentionClickListener listener;

    public AttentionGameAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_attention_game;
    }

    @Override
    public void convert(int position, ViewHolder holder) {
        final CommunityGameItemBean item = list.get(position);
        RoundedImageView gameIcon = (RoundedImageView) holder.getView(R.id.item_attention_gameIcon);
        TextView gameName = (TextView) holder.getView(R.id.item_attention_gameName);
        TextView personNum = (TextView) holder.getView(R.id.item_attention_personNum);
        TextView btnAttention = (TextView) holder.getView(R.id.item_attention_btnAttention);
        ImageLoader.display(gameIcon, item.getIconurl(), 2);
        gameName.setText(item.getName());
        personNum.setText("关注人数: " + item.getDown_num() + "人");

        // Only the exact value 1 counts as followed; 0 or any other value shows the follow prompt.
        if (1 == item.getIs_favorite()) {
            btnAttention.setText("已关注");
            btnAttention.setTextColor(context.getResources().getColor(R.color.color_858585));
            btnAttention.setBackground(context.getResources().getDrawable(R.drawable.bg_bnt_attentioned));
            btnAttention.setEnabled(false);
        } else {
            btnAttention.setText("+关注");
            btnAttention.setTextColor(context.getResources().getColor(R.color.color_249dec));
            btnAttention.setBackground(context.getResources().getDrawable(R.drawable.bg_bnt_attention));
            btnAttention.setEnabled(true);
        }
        btnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to FragmentActivity here, so an adapter built with another
                // Context type throws ClassCastException when an anonymous user taps.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().showLoginDialog((FragmentActivity) context);
                } else if (listener != null) {
                    listener.onAttentionClick(item);
                }
            }
        });
    }

    /**
     * A null argument is ignored and keeps the previous listener.
     */
    public void setOnAttentionClickListener(OnAttentionClickListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface OnAttentionClickListener {
        void onAttentionClick(CommunityGameItemBean bean);
    }
}
