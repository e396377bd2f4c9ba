/*
 * Caches child views of one row by id so repeated getView calls skip findViewById; the result is
 * cast unchecked to the caller's type.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private View itemView;

    public ViewHolder(View view) {
        this.itemView = view;
    }

    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
