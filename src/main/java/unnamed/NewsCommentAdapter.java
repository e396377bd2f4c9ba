/*
 * Binds a list of UserNews into rows of the shared message layout, each showing an avatar, a
 * nickname, a combined text and a time. Holders are inflated from item_news_message and filled
 * through MessageHolder.bind, which NewsPraiseAdapter also uses for its own rows.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.mine.dao.UserNews;

import java.util.List;

/**
 * Replies to the user: who replied, the reply, the user's own comment and when; a row's id is the
 * message id, by which clicks and deletes find it.
 */
public class NewsCommentAdapter extends BaseRecyclerAdapter<UserNews> {

    public NewsCommentAdapter(Context context, List<UserNews> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_news_message, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The shown text joins the reply and the commented content with " // ", so a reply
        // "Thanks" to "Nice game" reads "Thanks // Nice game"; a null part appears as the word
        // null through string concatenation.
        UserNews news = getDataList().get(position);
        ((MessageHolder) holder).bind(news.getAvatar_url(), news.getReply_nickname(),
                news.getReply_content() + " // " + news.getContent(), news.getTime_h());
    }

    @Override
    public long getItemId(int position) {
        // The row id is the message id rather than the position, so a row keeps its id when rows
        // above it are removed.
        return getDataList().get(position).getId();
    }

    /** A message row: avatar, name, text and time. */
    static class MessageHolder extends RecyclerView.ViewHolder {

        MessageHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the four child views by id on every call, so the holder keeps no fields of its
         * own.
         */
        void bind(String avatar, String name, String text, String time) {
            ImageLoader.display((ImageView) itemView.findViewById(R.id.iv_news_avatar), avatar, 2);
            ((TextView) itemView.findViewById(R.id.tv_news_name)).setText(name);
            ((TextView) itemView.findViewById(R.id.tv_news_content)).setText(text);
            ((TextView) itemView.findViewById(R.id.tv_news_time)).setText(time);
        }
    }
}
