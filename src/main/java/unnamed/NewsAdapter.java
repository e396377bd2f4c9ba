/*
 * Binds CommonNews items to RecyclerView rows that show time, title, icon and an unread badge. The
 * type passed to the three-argument constructor selects the fallback drawable and the ImageLoader
 * option number used for icons; the two-argument constructor leaves it at 0, which matches no
 * case, so icons are then left unset. Item ids come from parsing message ids.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.BadgeView;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;

import java.util.List;

public class NewsAdapter extends BaseRecyclerAdapter<CommonNews> {

    /**
     * Value 1 selects the system icon, 2 the gift icon and 3 the activity icon.
     */
    private int newsType;

    public NewsAdapter(Context context, List<CommonNews> list) {
        super(context, list);
    }

    public NewsAdapter(Context context, List<CommonNews> list,int type) {
        this(context, list);
        newsType=type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the inflater does not apply the row root's layout
        // attributes.
        return new NewsViewHolder(layoutInflater.inflate(R.layout.item_usernew_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder newsHolder = (NewsViewHolder) holder;
        CommonNews news = getDataList().get(position);
        newsHolder.dateView.setText(news.getTime());
        newsHolder.titleView.setText(news.getTitle());
        loadNewsIcon(newsHolder.iconView, news.getIcon_url());
        // An is_read of 0 shows the badge and any other value hides it; setting visibility in both
        // branches matters because holders are recycled between rows.
        if (news.getIs_read() == 0) {
            setBadgeVisible(newsHolder.badgeView, true);
        } else {
            setBadgeVisible(newsHolder.badgeView, false);
        }
    }

    public void setBadgeVisible(BadgeView view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    // Falls back to a built-in icon per news type when there is no URL
    public void loadNewsIcon(ImageView iconView, String url) {
        // Each type pairs its fallback drawable with its own ImageLoader option number; types
        // other than 1 to 3 set nothing on the view.
        switch (newsType){
            case 1:
                if (TextUtils.isEmpty(url)) {
                    iconView.setImageResource(R.drawable.ico_news_system);
                } else {
                    ImageLoader.display(iconView, url, 8);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(url)) {
                    iconView.setImageResource(R.drawable.ico_news_gift);
                } else {
                    ImageLoader.display(iconView, url, 10);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(url)) {
                    iconView.setImageResource(R.drawable.ico_news_activity);
                } else {
                    ImageLoader.display(iconView, url, 9);
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Message ids are parsed as numbers; a null or non-numeric id gives -1. For example, "42"
        // gives 42 and "abc" gives -1, so several unparsable items can share the id -1.
        CommonNews news = getDataList().get(position);
        String messageId = news.getMessage_id();
        long id_value = -1;
        try{
            id_value=Long.parseLong(messageId);
        }catch(NumberFormatException e){
            id_value=-1;
        }
        return id_value;
    }

    /**
     * Holds the four row views looked up once when a row is inflated.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView titleView;
        ImageView iconView;
        BadgeView badgeView;
        public NewsViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            badgeView = (BadgeView) itemView.findViewById(R.id.bv_is_read);
        }
    }
}
