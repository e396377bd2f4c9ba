/*
 * Fills each article row with the title, icon, summary, creation date and type name of the list
 * entry at that position.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityStrategyInfo;
import com.meldario.libcommunity.R;

import java.util.List;

public class StrategyListAdapter extends ListAdapter<CommunityStrategyInfo> {

    public StrategyListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_information_list;
    }

    @Override
    public void convert(int position, ViewHolder holder) {
        // These ids come from another module's R class while the layout comes from this module's,
        // so that layout must hold views with these ids.
        TextView tvTitle = (TextView) holder.getView(com.jalvaza.lewan.lib.R.id.tv_information_title);
        ImageView ivIcon = (ImageView) holder.getView(com.jalvaza.lewan.lib.R.id.iv_icon);
        TextView tvContent = (TextView) holder.getView(com.jalvaza.lewan.lib.R.id.tv_content);
        TextView tvDate = (TextView) holder.getView(com.jalvaza.lewan.lib.R.id.tv_date);
        TextView tvType = (TextView) holder.getView(com.jalvaza.lewan.lib.R.id.tv_type);

        // There is no null check here, so a null entry throws NullPointerException.
        CommunityStrategyInfo info = list.get(position);
        tvDate.setText(info.getCreate_date());
        tvTitle.setText(info.getTitle());
        ImageLoader.display(ivIcon, info.getPic_url(), 2);
        tvContent.setText(info.getDescription());
        tvType.setText(info.getType_name());
    }
}
