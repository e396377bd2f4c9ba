/*
 * Shows UserPraiseNews items in the same rows as NewsCommentAdapter, reusing its layout and its
 * MessageHolder, with the praiser's nickname and the praised content in place of a reply.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.mine.dao.UserPraiseNews;

import java.util.List;

/**
 * Praises of the user's comments: who praised, the comment and when; a row's id is the message id.
 */
public class NewsPraiseAdapter extends BaseRecyclerAdapter<UserPraiseNews> {

    public NewsPraiseAdapter(Context context, List<UserPraiseNews> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The cast in onBindItemViewHolder relies on every holder being created here as a
        // NewsCommentAdapter.MessageHolder.
        return new NewsCommentAdapter.MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_news_message, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserPraiseNews news = getDataList().get(position);
        ((NewsCommentAdapter.MessageHolder) holder).bind(news.getAvatar_url(), news.getPraise_nickname(),
                news.getContent(), news.getTime_h());
    }

    @Override
    public long getItemId(int position) {
        // As in the comment adapter, the row id is the item's id, not its position.
        return getDataList().get(position).getId();
    }
}
