/*
 * Binds CategorySubBean entries to footer rows, each showing the entry's name and an icon fetched
 * through ImageLoader. getView inflates a row once and caches its two views in a FootTitleHolder
 * stored as the view's tag. When the row is recycled it refills that holder. isEnabled applies the
 * same index bound as getView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;

import java.util.List;

public class CategoryFootAdapter extends BaseAdapter {
	private List<CategorySubBean> items;
	private LayoutInflater inflater;

	public CategoryFootAdapter(Context context, List<CategorySubBean> items) {
		// The caller's list is kept by reference, so later changes to it show after
		// notifyDataSetChanged.
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FootTitleHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_foot_title, parent, false);
			holder = new FootTitleHolder();
			holder.title = (TextView) view
					.findViewById(R.id.tv_name_item_category_title);
			holder.icon = (ImageView) view
					.findViewById(R.id.iv_icon_item_category_title);
			view.setTag(holder);
		} else {
			holder = (FootTitleHolder) view.getTag();
		}

		// Only indexes inside the list are bound; a position past the end keeps whatever the
		// recycled row last showed.
		if (position <= items.size() - 1) {
			holder.title.setText(items.get(position).getName());
			ImageLoader.display(holder.icon, items.get(position).getIcon_url(),
					7);
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// With an empty list, size - 1 is -1, so every position is disabled.
		if (position > items.size() - 1) {
			return false;
		}
		return true;
	}

	class FootTitleHolder {
		ImageView icon;
		TextView title;
	}
}
