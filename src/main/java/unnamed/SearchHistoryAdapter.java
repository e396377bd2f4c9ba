/*
 * Lists stored search keywords from SearchHotKeyBean rows, sharing the row layout and the binding
 * of SearchTipsAdapter, so both lists show a keyword with an arrow that copies it into searchEdit.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;

import java.util.List;

/**
 * The searched keywords; a row's arrow puts its keyword in the search box.
 */
public class SearchHistoryAdapter extends ListAdapter<SearchHotKeyBean> {

    private final EditText searchEdit;

    public SearchHistoryAdapter(Context context, List<SearchHotKeyBean> items, EditText searchEdit) {
        super(context, items);
        this.searchEdit = searchEdit;
    }

    public void setData(List<SearchHotKeyBean> items) {
        // The list reference is replaced, not copied, so the adapter reads the caller's list from
        // now on.
        list = items;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_keyword;
    }

    @Override
    public void convert(int position, ViewHolder holder) {
        SearchTipsAdapter.bind(holder, list.get(position).getName(), searchEdit);
    }
}
