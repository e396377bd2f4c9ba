/*
 * Binds game rows into a RecyclerView list laid out as a timeline grouped by trailer release date.
 * Each row shows an icon, a name and a date. bindTrailerHeader compares each row's date with the
 * row before and shows a header with the trailer count only on the first row of each run of equal
 * dates.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

public class PredictListAdapter extends BaseRecyclerAdapter<GameListItemInfo> {

    public PredictListAdapter(Context c, List<GameListItemInfo> games) {
        super(c,games);
    }

    //时间轴
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PredictViewHolder holder = null;
        // The inflater comes from the context held by BaseRecyclerAdapter, and the row is inflated
        // without a parent.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        holder = new PredictViewHolder(inflater.inflate(R.layout.listitem_predict, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PredictViewHolder h = (PredictViewHolder)holder;
        GameListItemInfo item = getDataList().get(position);
        bindTrailerHeader(h, position, item);
        ImageLoader.display(h.iconImage, ImageConfig.getConfig(5), item.getTrailer_pic_url());
        h.nameText.setText(item.getName());
        String time = item.getTrailer_release_data();
        h.dateText.setText(time);
    }

    private void bindTrailerHeader(PredictViewHolder h, int position, GameListItemInfo item) {
        String currentTime = item.getTrailer_release_data();
        // Position 0 has no previous row to compare with. Example: dates A, A, B give headers at
        // positions 0 and 2 and none at 1.
        String lastTime = (position == 0) ? "" : getDataList().get(position - 1).getTrailer_release_data();
        item.getTrailer_release_data();
        if (!currentTime.equals(lastTime)) {
            h.headLayout.setVisibility(View.VISIBLE);
            // Appending an empty string turns the count into text, so setText does not treat the
            // number as a resource id.
            h.countText.setText(item.getTrailer_num()+"");
        } else {
            h.headLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids that do not parse as a long, such as "abc", map to -1.
        long id = -1;
        try {
            id = Long.parseLong(getDataList().get(position).getId());
        } catch (NumberFormatException e) {
        }
        return id;
    }
    //时间轴结束

    static class PredictViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout headLayout;
        TextView countText;
        RelativeLayout contentLayout;
        TextView nameText;
        TextView dateText;
        ImageView iconImage;

        public PredictViewHolder(View v) {
            super(v);
            headLayout = (RelativeLayout) v.findViewById(R.id.head1);
            contentLayout = (RelativeLayout) v.findViewById(R.id.rlyt_content);
            countText = (TextView) v.findViewById(R.id.tv_count);
            nameText = (TextView) v.findViewById(R.id.tv_app_name);
            dateText = (TextView) v.findViewById(R.id.tv_date1);
            iconImage = (ImageView) v.findViewById(R.id.iv_app_image);
        }
    }
}
