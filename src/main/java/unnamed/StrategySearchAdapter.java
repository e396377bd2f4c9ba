/*
 * Adapts a list of games to a ListView of strategy search results; each row shows an icon, a name,
 * a category and a strategy count. getView inflates a row only when no recycled view is given and
 * keeps its child views in a ViewHolder stored as the row's tag. On every call it refills those
 * views from the item at that position.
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
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

public class StrategySearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GameListItemInfo> items;
    private Context context;

    public StrategySearchAdapter(Context context, List<GameListItemInfo> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows the list given to the constructor. That list is held, not copied, so a
        // caller that changes it must notify the adapter.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (convertView == null) {
            h = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_strategy_search_list, parent, false);
            h.icon = (ImageView) convertView.findViewById(R.id.iv_app_icon_item_strategy_search_list);
            h.nameText = (TextView) convertView.findViewById(R.id.tv_app_name_item_strategy_search_list);
            h.typeText = (TextView) convertView.findViewById(R.id.tv_app_type_item_strategy_search_list);
            h.strategyNumText = (TextView) convertView.findViewById(R.id.tv_strategy_num_item_strategy_search_list);
            convertView.setTag(h);
        } else {
            // A recycled row already carries its ViewHolder, so no view lookups are repeated.
            h = (ViewHolder) convertView.getTag();
        }
        GameListItemInfo item = items.get(position);
        ImageLoader.display(h.icon, ImageConfig.getConfig(2), item.getIconurl());
        h.nameText.setText(item.getName());
        h.typeText.setText(item.getCategory());
        // The count goes through a format string resource, so its wording and placement come from
        // resources.
        h.strategyNumText.setText(context.getString(R.string.search_strategy_num, item.getNum_guide()));
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView typeText;
        TextView strategyNumText;
    }
}
