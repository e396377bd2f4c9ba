/*
 * Binds each topic row from the item_topic_list layout, loading its picture through ImageLoader
 * and setting its name and description, and forwards a tap on the row container to the listener as
 * that row's position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.dao.TopicInfo;

import java.util.List;

/**
 * Topic rows: picture, name and description; a tap on a row goes to the topic listener.
 */
public class TopicListAdapter extends ListAdapter<TopicInfo> {

    public interface OnTopicClickListener {
        void onTopicClick(int position);
    }

    /**
     * This may stay null, and taps are then ignored.
     */
    private OnTopicClickListener topicClickListener;

    public TopicListAdapter(Context context, List<TopicInfo> items) {
        super(context, items);
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        topicClickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_list;
    }

    @Override
    public void convert(final int position, ViewHolder holder) {
        TopicInfo topic = list.get(position);
        ImageLoader.display((ImageView) holder.getView(R.id.iv_topic_pic), R.drawable.long_pic_bg, topic.getPic_url());
        ((TextView) holder.getView(R.id.tv_topic_name)).setText(topic.getName());
        ((TextView) holder.getView(R.id.tv_topic_desc)).setText(topic.getDescription());
        // The listener field is read at tap time, so a listener set after binding still gets taps;
        // the position passed is the one captured when the row was bound.
        holder.getView(R.id.ll_topic_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicClickListener != null) {
                    topicClickListener.onTopicClick(position);
                }
            }
        });
    }
}
