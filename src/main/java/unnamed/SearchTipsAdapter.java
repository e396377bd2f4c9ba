/*
 * Lists plain keyword strings in item_search_keyword rows; its static bind fills a row both for
 * this adapter and for SearchHistoryAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;

import java.util.List;

/**
 * The keywords that match the typed text; a row's arrow puts its keyword in the search box.
 */
public class SearchTipsAdapter extends ListAdapter<String> {

    private final EditText searchEdit;

    public SearchTipsAdapter(List<String> items, Context context, EditText searchEdit) {
        super(context, items);
        this.searchEdit = searchEdit;
    }

    public void setData(List<String> items) {
        list = items;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_keyword;
    }

    @Override
    public void convert(int position, ViewHolder holder) {
        bind(holder, list.get(position), searchEdit);
    }

    static void bind(ViewHolder holder, final String keyword, final EditText searchEdit) {
        ((TextView) holder.getView(R.id.tv_keyword)).setText(keyword);
        // A new listener is set on every bind, so a recycled row's arrow fills the keyword the row
        // shows now, not the one it showed before.
        holder.getView(R.id.iv_keyword_fill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText(keyword);
                // Places the cursor after the last character, so for "game" the selection is at 4
                // and further typing appends to the keyword.
                searchEdit.setSelection(keyword.length());
            }
        });
    }
}
