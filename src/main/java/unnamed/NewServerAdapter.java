/*
 * Turns a list of game server entries into rows showing the server name, plus a time header on
 * each row that starts a new opening time. A text filter can narrow the rows, and every read goes
 * through rows(), which picks the filtered list when one is set and the full list otherwise. The
 * header uses a today string resource with the hour and minute when the opening date equals the
 * date taken at construction, and month, day and time otherwise.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class NewServerAdapter extends BaseAdapter implements Filterable {
    /**
     * Held by reference, not copied; it is also the source the filter searches.
     */
    private LinkedList<GameListItemInfo> items;
    /** The rows the list's text filter kept, or null when none is set. */
    private List<GameListItemInfo> shown;
    private Context context;
    private LayoutInflater inflater;
    private String dateToday;

    public NewServerAdapter(Context context, LinkedList<GameListItemInfo> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Computed once here and not refreshed, so rows always compare against the date on which
        // the adapter was built.
        dateToday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public Object getItem(int position) {
        return rows().get(position);
    }

    private List<GameListItemInfo> rows() {
        return shown != null ? shown : items;
    }

    /** Keeps the rows whose server or game name holds the text. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Android runs performFiltering on a background thread and publishResults on the
                // UI thread, so shown only changes on the UI thread.
                FilterResults results = new FilterResults();
                // Null or empty text leaves values null. publishResults stores that null in shown,
                // which brings back the full list.
                if (text != null && text.length() > 0) {
                    List<GameListItemInfo> kept = GameListAdapter.matching(items, text);
                    results.values = kept;
                    results.count = kept.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                shown = (List<GameListItemInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameListItemInfo info = rows().get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_new_server_detail, parent, false);
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_server_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_server_time);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.ll_server_time_label);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        long star_timestamp = info.getStar_timestamp();
        long lastTimeMills = 0;
        // A row gets a header when its start timestamp differs from the row above; the first row
        // compares against 0. Example: timestamps 100, 100, 200 give headers on rows 0 and 2 only.
        // Both rows come from rows(), so with a filter set the headers follow the filtered order.
        if (position == 0) {
            lastTimeMills = 0;
        } else {
            lastTimeMills = rows().get(position - 1).getStar_timestamp();
        }
        String star_time = info.getStar_time();
        if (star_timestamp != lastTimeMills) {//头部时间不同
            holder.labelLayout.setVisibility(View.VISIBLE);



            // Formats the timestamp as a date and compares it with the construction date string.
            if (DateFormatter.format(star_timestamp, "yyyy-MM-dd").equals(dateToday)) {
                holder.timeView.setText(
                        context.getResources()
                                .getString(
                                        R.string.str_game_find_today_time_open_service,
                                        DateFormatter.format(star_timestamp,"HH:mm")));
            } else {
                // Other days reformat the star_time string to month, day and time and add a fixed
                // suffix.
                holder.timeView
                        .setText(DateFormatter.reformatTime(star_time, "MM-dd HH:mm")
                                + " 开服");
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }
        holder.nameView.setText(info.getServer_name());
        return convertView;

    }

    class ViewHolder {
        TextView nameView;
        TextView timeView;
        LinearLayout labelLayout;
    }
}
