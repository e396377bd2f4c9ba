/*
 * Sets up a category list and a label grid in initViews. A tap on either opens
 * GameCategoryItemActivity with the tapped bean's cid and name. Unless offline, it then starts
 * CategoryTask with this fragment as its listener. onSuccessLoad sorts the answer's beans by type
 * into the two lists and refreshes both adapters. A load error shows a fixed toast, and a failure
 * shows the server's message.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.CategoryResponse;
import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The find tab's category page (CategoryTask): the categories (type 0) with their icons, and the
 * labels (other types) in a grid; each opens its games.
 */
public class CategoryMainFragment extends BaseFragment implements LoadCallback {

    /**
     * Filled only by onSuccessLoad. Nothing clears them, so each successful load appends its
     * beans.
     */
    private final List<CategorySubBean> categories = new ArrayList<CategorySubBean>();
    private final List<CategorySubBean> labels = new ArrayList<CategorySubBean>();
    private CategoryTitleAdapter categoryAdapter;
    private GameCategoryAdapter labelAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category_main;
    }

    @Override
    protected void initViews() {
        ListView categoryList = (ListView) findView(R.id.lv_category_title);
        categoryAdapter = new CategoryTitleAdapter(getContext(), categories);
        categoryList.setAdapter(categoryAdapter);
        // opener ties each view's listener to the list that view shows, so one method serves both.
        categoryList.setOnItemClickListener(opener(categories));
        GridView labelGrid = (GridView) findView(R.id.gv_category_label);
        labelAdapter = new GameCategoryAdapter(getContext(), labels);
        labelGrid.setAdapter(labelAdapter);
        labelGrid.setOnItemClickListener(opener(labels));
        // -1 means offline. Then only a toast shows, no request is made and both lists stay empty;
        // this page has no retry.
        if (AppConfig.networkType == -1) {
            ToastUtils.show(getContext(), R.string.str_game_cant_connect);
            return;
        }
        CategoryTask request = new CategoryTask();
        // This fragment's callbacks receive the task's result.
        request.setListener(this);
        request.execute();
    }

    private AdapterView.OnItemClickListener opener(final List<CategorySubBean> items) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into the list behind the tapped view.
                GameCategoryItemActivity.start(getContext(), items.get(position).getCid(), items.get(position).getName());
            }
        };
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onPreLoad(int reqId) {
    }

    @Override
    public void onSuccessLoad(int reqId, Object data) {
        // Type 0 goes to categories and any other type to labels. For example, types 0, 2, 0 give
        // two categories and one label.
        for (CategorySubBean bean : ((CategoryResponse) data).getData()) {
            (bean.getType() == 0 ? categories : labels).add(bean);
        }
        categoryAdapter.notifyDataSetChanged();
        labelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExceptionLoad(int reqId, Exception e) {
        // An exception gets a fixed message; onFailLoad shows the server's msg instead.
        ToastUtils.show(getContext(), R.string.str_game_detail_load_error);
    }

    @Override
    public void onFailLoad(int reqId, int errCode, String msg) {
        ToastUtils.show(getContext(), msg);
    }
}
