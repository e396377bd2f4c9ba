/*
 * Loads articles page by page through InformationListTask, which reports back to this fragment as
 * its LoadCallback. pageNumber picks the page: a pull resets it to 1, and reaching the last row
 * adds one while continueFlag is 1 and no load is running. The loading flag is set on each send
 * and cleared by any answer, failure or exception. Page 1 replaces the articles and later pages
 * append to them; the adapter shows that same list.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.search.GameSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The information tab: the paged list of articles (pull for the first page, the last row brings
 * the next while more follow); a row opens the article, the search box searches articles, the
 * title's buttons open the download manager and the drawer.
 */
public class InformationFragment extends BaseFragment implements LoadCallback {

    /**
     * The adapter is built on this list, so changes here show after notifyDataSetChanged.
     */
    private final List<InformationInfo> articles = new ArrayList<InformationInfo>();
    private final InformationListTask loader = new InformationListTask();
    private PullToRefreshListView listView;
    private InformationListAdapter adapter;
    private DragLayout dragLayout;
    private int pageNumber = 1;
    /**
     * Copied from each answer's isContinue. A value of 1 lets the last row fetch another page and
     * shows the loading footer; any other value shows the no-more footer.
     */
    private int continueFlag = 1;
    /**
     * Keeps the last-row trigger from sending a second page request while one is out.
     */
    private boolean loading;

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_information;
    }

    @Override
    protected void initViews() {
        findView(R.id.iv_left_screen_game_find).setOnClickListener(new View.OnClickListener() {
            // dragLayout is only set by setDragLayout, which must come before a tap on this
            // button.
            @Override
            public void onClick(View v) {
                dragLayout.open();
            }
        });
        findView(R.id.btn_download_badge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), Game_DownLoadActivity.class).putExtra("jump2management", 2));
            }
        });
        findView(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), GameSearchActivity.class)
                        .putExtra(GameSearchActivity.TYPE_SEARCH, GameSearchActivity.TYPE_ARTICLE));
            }
        });
        listView = (PullToRefreshListView) findView(R.id.list_information);
        adapter = new InformationListAdapter(getContext(), articles, 1);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                request();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (continueFlag == 1 && !loading) {
                    pageNumber++;
                    request();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views. With one header, position 3 opens articles.get(2),
                // and a click on a header gives a negative index, which is ignored.
                int index = position - listView.getRefreshableView().getHeaderViewsCount();
                if (index >= 0 && index < articles.size()) {
                    startActivity(new Intent(getContext(), ArticleWebViewActivity.class)
                            .putExtra("resource_id", articles.get(index).getId()));
                }
            }
        });
        // Set before the first request, so that request's answer comes back to the callbacks here.
        loader.setListener(this);
        request();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DownloadBadgeButton) findView(R.id.btn_download_badge)).updateBadge();
    }

    private void request() {
        // A networkType of -1 sends nothing: the pull is ended, a toast is shown, and loading
        // keeps its value.
        if (AppConfig.networkType == -1) {
            listView.onRefreshComplete();
            ToastUtils.show(getContext(), R.string.str_game_cant_connect);
            return;
        }
        loading = true;
        // Sends 0 as the first parameter and the page number as the second.
        loader.execute(0, pageNumber);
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
        // Reuses onFailLoad to clear loading and end the pull before the data is applied.
        onFailLoad(reqId, 0, null);
        InformationListResponse response = (InformationListResponse) data;
        // Page 1 replaces the list so a pull shows fresh results; later pages append.
        if (pageNumber == 1) {
            articles.clear();
        }
        articles.addAll(response.getData());
        adapter.notifyDataSetChanged();
        continueFlag = response.getIsContinue();
        if (continueFlag == 1) {
            listView.showLoadingMore();
        } else {
            listView.showNoMore();
        }
    }

    @Override
    public void onExceptionLoad(int reqId, Exception e) {
        onFailLoad(reqId, 0, null);
    }

    @Override
    public void onFailLoad(int reqId, int errCode, String msg) {
        loading = false;
        listView.onRefreshComplete();
    }
}
