package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;

import java.util.List;

/**
 * Article rows: title, picture, description and date. type names the list the articles come
 * from; the rows look the same for every list.
 */
public class InformationListAdapter extends ListAdapter<InformationInfo> {

    public InformationListAdapter(Context context, List<InformationInfo> items, int type) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_information_list;
    }

    @Override
    public void convert(int position, ViewHolder holder) {
        InformationInfo info = list.get(position);
        ((TextView) holder.getView(R.id.tv_information_title)).setText(info.getTitle());
        ImageLoader.display((ImageView) holder.getView(R.id.iv_icon), info.getPic_url(), 2);
        ((TextView) holder.getView(R.id.tv_content)).setText(info.getDescription());
        ((TextView) holder.getView(R.id.tv_date)).setText(info.getCreate_date());
    }
}
