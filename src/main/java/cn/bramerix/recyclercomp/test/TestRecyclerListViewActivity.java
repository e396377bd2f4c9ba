/*
 * Demo list activity that builds a text-based loading footer, turns off pull-to-refresh, enables
 * scroll paging and loads data. onStartLoading fetches a JSON document and appends the "name" of
 * each entry in its "list" array to the adapter, notifying one insert at a time. After each
 * successful response it reports a scripted load state chosen by a response counter, so the footer
 * cycles through its states.
 */
package cn.bramerix.recyclercomp.test;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bramerix.recyclercomp.CompStatus;
import cn.bramerix.recyclercomp.activity.RecyclerListViewAcivity;
import cn.bramerix.recyclercomp.activity.RecyclerViewBaseActivity;
import cn.bramerix.recyclercomp.view.LoadingLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpClient;
import unnamed.RequestParams;
import unnamed.TestRecyclerAdapter;

public class TestRecyclerListViewActivity extends RecyclerListViewAcivity {
    private static final String apiUrl = "http://apitest.launcher.example/launcher/default/index?version=9.150320&un=YOUR_USER_ID&name=recommendlist&channelId=test_service1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("demo", "demo onCreate");
    }

    @Override
    public void initialize() {
        // The footer must be set before loading, so the first reported state has a view to show.
        setLoadingLayout(buildLoadingLayout());
        setRefreshLayoutEnabled(false);
        setAutoLoading(true);
        loadData();
    }

    private LoadingLayout buildLoadingLayout() {
        TextView tvWaiting = new TextView(this);
        tvWaiting.setText("waiting...");
        TextView tvAllDownload = new TextView(this);
        tvAllDownload.setText("all downloaded");
        TextView tvInvalidNetwork = new TextView(this);
        tvInvalidNetwork.setText("unreach Network");
        TextView tvError = new TextView(this);
        tvError.setText("error");
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        // The constructor takes the views in this order: waiting text, progress bar, error text,
        // all-downloaded text, no-network text.
        return new LoadingLayout(this, tvWaiting, progressBar, tvError, tvAllDownload, tvInvalidNetwork);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("demo", "1111  onItemClick item posi == " + position + " item id == " + id);
        // Uses position directly as the index into the data list.
        Log.e("demo", "1111  onItemClick item name == " + ((TestRecyclerAdapter) getAdapter()).getDataList().get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("demo", "11111  onItemLongClick  item posi == " + position + " item id == " + id);
        Log.e("demo", "1111  onItemClick item name == " + ((TestRecyclerAdapter) getAdapter()).getDataList().get(position));
        return false;
    }

    @Override
    public TestRecyclerAdapter createAdapter() {
        return new TestRecyclerAdapter(this, null);
    }

    /**
     * Counts successfully parsed responses and picks the scripted state reported below.
     */
    private int loadCount = 0;

    @Override
    public void onStartLoading() {
        HttpClient httpClient = new HttpClient();
        httpClient.request(apiUrl, new RequestParams(), new HttpClient.ResponseCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String message) {
                // Failures are only printed; no state is reported, so the footer keeps its current
                // state.
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(String t) {
                JSONArray appList;
                try {
                    appList = new JSONObject(t).getJSONArray("list");
                    if (appList != null) {
                        for (int i = 0; i < appList.length(); i++) {
                            JSONObject object = appList.getJSONObject(i);
                            // optString yields an empty string when an entry has no name.
                            String name = object.optString("name");
                            getAdapter().getDataList().add(name);
                            // The last index after the add is the position of the new row.
                            getAdapter().notifyItemInserted(getAdapter().getDataList().size() - 1);
                        }
                        setStatus(CompStatus.CONTENT);
                        hideRefreshView();
                    }
                    // Trace: the 1st response reports FINISH, the 2nd ERROR, the 3rd FINISH, the
                    // 4th END, and later ones FINISH.
                    loadCount++;
                    if (loadCount == 2) {
                        onStateChanged(RecyclerViewBaseActivity.LoadState.ERROR);
                    } else if (loadCount == 3) {
                        onStateChanged(RecyclerViewBaseActivity.LoadState.FINISH);
                    } else if (loadCount == 4) {
                        onStateChanged(RecyclerViewBaseActivity.LoadState.END);
                    } else {
                        onStateChanged(RecyclerViewBaseActivity.LoadState.FINISH);
                    }
                } catch (JSONException e) {
                    // A parse error skips the counter and reports no state.
                    e.printStackTrace();
                }
            }
        });
    }
}
