/*
 * Adapts a list of gifts to rows that show an icon, a name and a gift count. It inflates
 * item_fragment_gift_center only when no recycled view is offered and caches the child views in a
 * holder stored as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

import java.util.List;

/**
 * 礼包中心适配器
 */
public class GiftCenterAdapter extends BaseAdapter {

    class GiftCenterViewHolder {
        ImageView iconImage;
        TextView titleText, numberText;
    }

    private Context context;
    private List<GiftListItemInfo> gifts;


    /**
     * The list reference is kept as given, so getCount and getView read the caller's list; calling
     * notifyDataSetChanged after changing that list redraws the rows.
     */
    public GiftCenterAdapter(Context context, List<GiftListItemInfo> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftCenterViewHolder holder;
        if (convertView == null) {
            holder = new GiftCenterViewHolder();
            convertView = View.inflate(context, R.layout.item_fragment_gift_center, null);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_item_fragment_gift_center);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title_item_fragment_gift_center);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_gift_number_item_fragment_gift_center);
            convertView.setTag(holder);
        } else
            holder = (GiftCenterViewHolder) convertView.getTag();
        // Every field is rebound on each call, because a recycled row still shows the previous
        // position's icon and text.
        ImageLoader.display(holder.iconImage, gifts.get(position).getIconurl(), 2);
        holder.titleText.setText(gifts.get(position).getName());
        // The count is wrapped in fixed text, for example 12 gives 共12个礼包.
        holder.numberText.setText("共"+gifts.get(position).getCard_num()+"个礼包");
        return convertView;
    }

}
