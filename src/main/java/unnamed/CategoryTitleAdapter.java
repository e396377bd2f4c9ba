/*
 * Works like the footer adapter but inflates the category title layout. Each CategorySubBean
 * becomes a row with its name and an icon fetched by ImageLoader. View lookups are cached in a
 * CategoryTitleHolder kept in the row's tag. getView and isEnabled share one index bound, so a row
 * past the end of the list is neither filled nor clickable.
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

public class CategoryTitleAdapter extends BaseAdapter {
	private List<CategorySubBean> items;
	private LayoutInflater inflater;

	public CategoryTitleAdapter(Context context, List<CategorySubBean> items) {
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
		CategoryTitleHolder holder;
		// A null view means there is no row to recycle; the holder is created here once and read
		// back from the tag on later calls.
		if (view == null) {
			view = inflater.inflate(R.layout.item_category_title, parent,
					false);
			holder = new CategoryTitleHolder();
			holder.icon = (ImageView) view
					.findViewById(R.id.iv_icon_item_category_title);
			holder.title = (TextView) view
					.findViewById(R.id.tv_name_item_category_title);
			view.setTag(holder);
		} else {
			holder = (CategoryTitleHolder) view.getTag();
		}

		// Example: with three items, positions 0 to 2 are filled and position 3 would be skipped.
		if (position <= items.size() - 1) {
			holder.title.setText(items.get(position).getName());
			String url = items.get(position).getIcon_url();
			ImageLoader.display(holder.icon, url,
					1);
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Mirrors the bound in getView so unfilled rows cannot be selected.
		if (position > items.size() - 1) {
			return false;
		}
		return true;
	}

	class CategoryTitleHolder {
		ImageView icon;
		TextView title;
	}
}
