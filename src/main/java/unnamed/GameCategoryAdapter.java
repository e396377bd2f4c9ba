/*
 * Shows CategorySubBean names as plain text rows in game_category_item_layout. The TextView is
 * cached in a GameCategoryHolder stored as the row's tag. Unlike the two category title adapters,
 * it returns the real item and uses the position as the row id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;

import java.util.List;

public class GameCategoryAdapter extends BaseAdapter {

	private List<CategorySubBean> items;
	private Context context;

	public GameCategoryAdapter(Context context, List<CategorySubBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id follows the slot and not the entry when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameCategoryHolder holder;
		if (convertView == null) {
			// Inflated only when no recycled view is passed in; the holder then travels with the
			// view through its tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.game_category_item_layout, parent, false);
			holder = new GameCategoryHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_game_cat_item);
			convertView.setTag(holder);
		} else {
			holder = (GameCategoryHolder) convertView.getTag();
		}

		holder.nameView.setText(items.get(position).getName());
		return convertView;
	}

	class GameCategoryHolder {
		TextView nameView;
	}
}
