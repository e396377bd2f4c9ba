/*
 * Shows a ListView of strategy articles fetched from ApiService.getArticleList, sending the type,
 * column and category given at construction as the "type", "column" and "cat" request values.
 * Fetched items are appended to the articles list. The adapter is built over that list, and the
 * row click handler looks up the tapped item by position to open ArticleWebViewActivity with its
 * id. An empty-state text is shown when the load fails or leaves the list empty.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityStrategyInfo;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of strategy articles of one type (all types with ""), of a column and a category of the
 * server's; a row opens the article.
 */
public class StrategyListFragment extends RxFragment {

    private final String type;
    private final int column;
    private final int category;
    /**
     * Filled only by onSuccess, while the click handler reads it by row position, so the adapter's
     * rows must keep the same order as this list.
     */
    private final List<CommunityStrategyInfo> articles = new ArrayList<CommunityStrategyInfo>();

    public StrategyListFragment(String type) {
        // A column and category of 0 are sent as the strings "0".
        this(type, 0, 0);
    }

    public StrategyListFragment(String type, int column, int category) {
        this.type = type;
        this.column = column;
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_strategy_list, container, false);
        final ListView list = (ListView) root.findViewById(R.id.lv_strategy);
        final TextView empty = (TextView) root.findViewById(R.id.tv_strategy_empty);
        final StrategyListAdapter adapter = new StrategyListAdapter(getActivity(), articles);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ArticleWebViewActivity.class);
                intent.putExtra("resource_id", articles.get(position).getId());
                startActivity(intent);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("column", String.valueOf(column));
        // Example: new StrategyListFragment("news") sends type=news, column=0, cat=0; the category
        // goes under the key "cat", not "category".
        params.put("cat", String.valueOf(category));
        BasePresenter<StrategyListFragment> presenter = new BasePresenter<StrategyListFragment>(this, this);
        // bindToLifecycle ends the subscription at the fragment's matching lifecycle event, so a
        // reply arriving after the fragment is torn down does not reach the callbacks below.
        presenter.subscribe(presenter.createService(ApiService.class).getArticleList(params), this.<BaseModel<List<CommunityStrategyInfo>>>bindToLifecycle(),
                new BaseObserver<BaseModel<List<CommunityStrategyInfo>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<CommunityStrategyInfo>> model) {
                        // Null data adds nothing, but the list is still refreshed and the empty
                        // text shows if no rows are held.
                        if (model.getData() != null) {
                            articles.addAll(model.getData());
                        }
                        adapter.notifyDataSetChanged();
                        empty.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failure only shows the empty text; any rows already in the list stay.
                        empty.setVisibility(View.VISIBLE);
                    }
                });
        return root;
    }
}
