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
import unnamed.ResponseCallback;

/**
 * The hall tab, my games: the installed games the server knows (mygame with the installed
 * packages), each named as installed; a game opens. refresh() asks again.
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
        refresh();
    }

    /** Asks the server which of the installed packages are its games, and lists those. */
    public void refresh() {
        Map<String, Object> installed = new HashMap<String, Object>();
        for (PackageInfo info : getContext().getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installed.put(info.packageName, info);
            }
        }
        ApiRequests.GameApi.fetchMyGames(installed, new ResponseCallback<MyGameResponse>() {
            @Override
            public void onSuccess(MyGameResponse response) {
                packages.clear();
                for (Game_HallMyGameInfo game : response.getData()) {
                    packages.add(game.getPackage_name());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }
}
