package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bramerix.recyclercomp.fragment.RecyclerViewBaseFragment;

/**
 * A paged list fragment laid out as a vertical list.
 */
public abstract class BaseRecyclerFragment extends RecyclerViewBaseFragment {

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }
}
