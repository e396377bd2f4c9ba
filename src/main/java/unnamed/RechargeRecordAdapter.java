/*
 * Feeds a ListView with recharge records, one row per record, showing the formatted amount, the
 * type name with a method string, the order id, the date and a status tip colored by status. Rows
 * reuse convertView, with a ViewHolder kept in its tag so views are looked up only once per
 * inflated row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.mine.dao.RechargeRecordInfo;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {
	private List<RechargeRecordInfo> records;
	private Context context;

	public RechargeRecordAdapter(List<RechargeRecordInfo> data, Context context) {
		records = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem and getView have no such check and rely on
		// positions below this count.
		return (records != null) ? records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_recharge_record_layout, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_item_recharge_name);
			holder.methodView = (TextView) convertView
					.findViewById(R.id.tv_item_recharge_method);
			holder.orderNumberView = (TextView) convertView
					.findViewById(R.id.tv_item_recharge_order_number);
			holder.orderTimeView = (TextView) convertView
					.findViewById(R.id.tv_item_recharge_order_time);
			holder.orderStateView = (TextView) convertView
					.findViewById(R.id.tv_item_recharge_order_state);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RechargeRecordInfo info = records.get(position);
		
		// The creation time is reformatted to the yyyy-MM-dd pattern.
		String time = DateFormatter.reformatTime(info.getCreate_time(), "yyyy-MM-dd");
		String name = info.getType_name();
		String buyName =AmountFormatter.format(info.getAmount());
		// The formatted amount fills the format argument of recharge_record_detail_model; the
		// method line is the type name followed by that text.
		String method = context.getString(
				R.string.recharge_record_detail_model,
				buyName);
		String orderState = info.getStatusTip(context);
		int status =info.getStatus();
		holder.nameView.setText("购买:"+buyName);
		holder.methodView.setText("消费方式:" + name + method);
		holder.orderNumberView.setText(info.getOrder_id());
		holder.orderTimeView.setText(time);

		// Longer status tips are shown without their first two characters
		if (orderState.length() > 3) {
			// For example, a five-character tip shows its last three characters, while a tip of
			// three characters or fewer is shown whole.
			holder.orderStateView.setText(orderState.subSequence(2,
					orderState.length()));
		} else {
			holder.orderStateView.setText(orderState);
		}
        // Status 4 is shown in red and every other status in color_3399fb; both branches set a
        // color because recycled rows keep the previous one.
        if(status==4){
        	holder.orderStateView.setTextColor(context.getResources().getColor(R.color.red));
        }
        else{
        	holder.orderStateView.setTextColor(context.getResources().getColor(R.color.color_3399fb));
        }
		return convertView;
	}

	public final static class ViewHolder {
		public TextView nameView;
		public TextView methodView;
		public TextView orderNumberView;
		public TextView orderTimeView;
		public TextView orderStateView;
	}
}
