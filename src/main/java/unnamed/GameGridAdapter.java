/*
 * Fills grid cells with a game's icon, name and follower count, and opens the game detail screen
 * with the whole item when a cell is tapped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.meldario.libcommunity.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GameGridAdapter extends ListAdapter<CommunityGameItemBean> {

    public GameGridAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_block_layout;
    }

    @Override
    public void convert(int position, ViewHolder holder) {
        final CommunityGameItemBean item = list.get(position);

        // A null entry returns before any view is touched, leaving the cell as it was last bound.
        if (item == null) {
            return;
        }
        RoundedImageView iconView = (RoundedImageView) holder.getView(R.id.game_attention_icon);
        ImageLoader.display(iconView, item.getIconurl(), 2);

        TextView gameNameTV = (TextView) holder.getView(R.id.game_attention_name);
        gameNameTV.setText(item.getName());

        TextView gameAttentionNums = (TextView) holder.getView(R.id.game_attention_nums);
        gameAttentionNums.setText(item.getDown_num() + "");

        View itemRootView = holder.getView(R.id.game_grid_itemMainView);
        itemRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GameInfoDetailActivityNew.class);
                // putExtra only accepts the object if CommunityGameItemBean is Serializable or
                // Parcelable. The detail screen reads it under this key, whereas PostAdapter sends
                // only a resource id under another key.
                intent.putExtra("gameinfo_detail_game_bean_extra", item);
                context.startActivity(intent);
            }
        });
    }
}
