/*
 * Binds each comment to an item_game_comment row through ListAdapter's convert hook: avatar, name,
 * time, a five-character star string, content, and a reply count that is hidden at zero.
 * hashIdentity returns the identity hash of this adapter object.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.detail.GameCommentListInfo;

import java.util.List;

/**
 * Rows of game comments: who, when, how many stars, what, and how many replies.
 */
public class GameCommentAdapter extends ListAdapter<GameCommentListInfo> {

    public GameCommentAdapter(Context context, List<GameCommentListInfo> comments) {
        super(context, comments);
    }

    /** Tells this adapter's rows from another's in the reply results. */
    public int hashIdentity() {
        return System.identityHashCode(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_game_comment;
    }

    @Override
    public void convert(int position, ViewHolder holder) {
        GameCommentListInfo comment = list.get(position);
        ImageLoader.display((android.widget.ImageView) holder.getView(R.id.iv_comment_avatar), comment.getAvatar_url(), 2);
        ((TextView) holder.getView(R.id.tv_comment_name)).setText(comment.getNickname());
        ((TextView) holder.getView(R.id.tv_comment_time)).setText(comment.getCreate_time());
        ((TextView) holder.getView(R.id.tv_comment_star)).setText(stars(comment.getStar()));
        ((TextView) holder.getView(R.id.tv_comment_content)).setText(comment.getContent());
        // Counts the replies already listed plus those still on the server, so 3 listed and 7 more
        // gives 10.
        int replies = comment.getReply().getList().size() + comment.getReply().getMore_count();
        TextView replyCount = (TextView) holder.getView(R.id.tv_comment_reply_count);
        // A zero count hides the row, but its text is still set.
        replyCount.setVisibility(replies > 0 ? View.VISIBLE : View.GONE);
        replyCount.setText(context.getString(R.string.comment_reply_count, replies));
    }

    private static String stars(int star) {
        StringBuilder text = new StringBuilder();
        // Always makes five characters, filled for positions below star: 3 gives ★★★☆☆, 0 or less
        // gives all hollow, and 5 or more gives all filled.
        for (int i = 0; i < 5; i++) {
            text.append(i < star ? '★' : '☆');
        }
        return text.toString();
    }
}
