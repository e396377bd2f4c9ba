/*
 * Adapts gifts to single-line rows that show only each gift's name. It inflates
 * item_gift_relevant_list once per new row and reuses the row's holder from the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

import java.util.List;

/**
 * 相关礼包列表适配器，最多显示4项
 */
public class GiftRelevantAdapter extends BaseAdapter {

	class GiftRelevantViewHolder {
		TextView nameText;

	}
	private Context context;
	private List<GiftListItemInfo> gifts;

	public GiftRelevantAdapter(Context context,List<GiftListItemInfo> gifts) {
		this.context = context;
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		// The count is the smaller of the list size and 4: seven gifts give 4 rows, three give 3,
		// and an empty list gives none, so later gifts are never requested.
		return gifts.size()<=4?gifts.size():4;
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
		GiftRelevantViewHolder holder;
		if(convertView==null){
			holder=new GiftRelevantViewHolder();
			convertView=View.inflate(context, R.layout.item_gift_relevant_list, null);
			holder.nameText	=(TextView)convertView.findViewById(R.id.tv_item_gift_relevant_list);
			convertView.setTag(holder);
		}else
			holder=(GiftRelevantViewHolder)convertView.getTag();

		// Only the name is bound, so that is all a recycled row needs reset.
		holder.nameText.setText(gifts.get(position).getName());
		return convertView;
	}
	
}
