package com.jalvaza.lewan.lib.mine.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.MyGameResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequests;
import unnamed.ApkUtils;
import unnamed.BaseFragment;
import unnamed.DownloadProvider;
import unnamed.ResponseCallback;

/**
 * The hall tab, my games: the games the server knows, as saved by the main screen's sync and by
 * this tab's own ask with the installed packages (mygame), each named as installed; a game opens.
 * refresh() asks again, each time the tab shows.
 */
public class Game_HallFragment extends BaseFragment {

    private final List<String> packages = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_hall;
    }

    @Override
    protected void initViews() {
        final PackageManager pm = getContext().getPackageManager();
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, packages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                try {
                    row.setText(pm.getApplicationLabel(pm.getApplicationInfo(packages.get(position), 0)));
                } catch (PackageManager.NameNotFoundException e) {
                    row.setText(packages.get(position));
                }
                return row;
            }
        };
        ListView list = (ListView) findView(R.id.lv_my_games);
        list.setEmptyView(findView(R.id.tv_my_games_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pkg = packages.get(position);
                startActivity(ApkUtils.getLaunchIntent(getContext(), pkg, ApkUtils.getLaunchActivity(getContext(), pkg)));
            }
        });
    }

    /** Each time the tab shows (a tab switch or the app coming back), the list catches up. */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows my games as saved, then asks the server which of the installed packages are its games, saves and lists those. */
    public void refresh() {
        showSaved();
        Map<String, Object> installed = new HashMap<String, Object>();
        for (PackageInfo info : getContext().getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installed.put(info.packageName, info);
            }
        }
        ApiRequests.GameApi.fetchMyGames(installed, new ResponseCallback<MyGameResponse>() {
            @Override
            public void onSuccess(MyGameResponse response) {
                DownloadProvider provider = DownloadProvider.getInstance(getContext());
                for (Game_HallMyGameInfo game : response.getData()) {
                    provider.saveGameInfo(provider.getDatabase(0), game);
                }
                showSaved();
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    /** The games the main screen's sync and this tab saved. */
    private void showSaved() {
        DownloadProvider provider = DownloadProvider.getInstance(getContext());
        packages.clear();
        packages.addAll(provider.queryMyGames(provider.getDatabase(0)));
        adapter.notifyDataSetChanged();
    }
}
