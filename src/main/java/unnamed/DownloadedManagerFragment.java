/*
 * Shows the finished downloads. onCreateView runs initViews, loadData and refreshView in that
 * order, because loadData needs the list view and context from initViews, and refreshView needs
 * the adapter built in loadData. loadData filters the download manager's pending list to entries
 * whose package file exists or whose app is installed, writes that list back to the manager and
 * hands it to a DownloadedAdapter. A DownloadStateReceiver redraws the list on download broadcasts
 * and sets the selected app's status on package-added or package-removed broadcasts. The
 * auto-delete switch is a boolean kept in private preferences.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.io.File;
import java.util.ArrayList;

public class DownloadedManagerFragment extends Fragment {

    private static final String TAG = "ahy";
    private DownloadedAdapter adapter;
    private ListView listView;
    private Context context;
    private DownloadStateReceiver receiver;
    private LinearLayout emptyLayout;
    private Button autoDeleteButton;
    private SharedPreferences preferences;

    private AppResourceInfo selectedInfo;
    private ArrayList<AppResourceInfo> downloadedInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloadedmanager, container, false);
        initViews(view);
        loadData();
        refreshView();
        return view;
    }

    private void initViews(View view) {
        context = getActivity();
        preferences = context.getSharedPreferences("auto_delete_apk", Context.MODE_PRIVATE);

        autoDeleteButton = (Button) view.findViewById(R.id.btn_delete_auto);
        listView = (ListView) view.findViewById(R.id.downlistview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.no_task_layout2);
        autoDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch defaults to on; a click stores the opposite value and shows the
                // drawable for the new state.
                boolean isOpen = preferences.getBoolean("auto_delete", true);
                preferences.edit().putBoolean("auto_delete", !isOpen).commit();
                autoDeleteButton.setBackgroundResource(isOpen ? R.drawable.autodelete_switch_off : R.drawable.autodelete_switch_on);
            }
        });
        updateAutoDeleteState();
    }

    /**
     * 更新内部保存的数据
     */
    private void loadData() {
        ArrayList<AppResourceInfo> pendingList = DownloadManager.getInstance().getPendingList();
        downloadedInfos = new ArrayList<AppResourceInfo>();
        if (null != pendingList) {
            int size = pendingList.size();
            for (int i = 0; i < size; i++) {
                AppResourceInfo info = pendingList.get(i);

                // Entries without a package name are dropped. An entry is kept if the download
                // directory holds a file named by its package name plus file type; otherwise it is
                // kept only if the package is installed.
                if (!TextUtils.isEmpty(info.appPackName)) {
                    try {
                        File file = new File(DownloadPaths.getDownloadDir() + File.separator + info.appPackName + info.fileType);
                        if (file.exists()) {
                            downloadedInfos.add(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The contains check stops an entry that has both a file and an installed app
                    // from being added twice.
                    if (!downloadedInfos.contains(info) && ApkUtils.isInstalled(context, info.appPackName)) {
                        downloadedInfos.add(info);
                    }
                }
            }
            // Runs only when the manager returned a list; with null, the adapter gets an empty
            // list and the manager is left unchanged.
            DownloadManager.getInstance().setPendingList(downloadedInfos);
        }

        adapter = new DownloadedAdapter(context, this, R.layout.downloadedmanageitem, downloadedInfos);
        listView.setAdapter(adapter);

        adapter.setListener(new DownloadedAdapter.OnInfoSelectedListener() {
            @Override
            public void onInfoSelected(AppResourceInfo info) {
                // Remembers the last info sent to the installer, so the receiver knows which
                // package a later add or remove broadcast refers to.
                selectedInfo = info;
            }
        });
        Logger.debug(TAG, "" + adapter.getCount());


        // Registered here and unregistered in onDestroyView. The receiver uses adapter and
        // downloadedInfos, so it is set up after them.
        receiver = new DownloadStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lectek.action.downloadStateChange");
        filter.addAction("com.lectek.action.downloadStateCompleted");
        filter.addAction("action_download_state_change_finish");

        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    /**
     * Names not ending in .apk count as valid; an .apk is valid only if the package manager can
     * read the archive and finds a package name in it.
     */
    private boolean isValidApk(File file, String packageName) {
        boolean isValid = true;
        if (file.getName().endsWith(".apk")) {
            PackageManager pm = BSApplication.mContext.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            if (info == null || TextUtils.isEmpty(info.packageName)) {
                isValid = false;
            }
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in loadData, which runs on every onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the preference and redraws each time the fragment resumes.
        updateAutoDeleteState();
        refreshView();
    }

    private void updateAutoDeleteState() {
        boolean isOpen = preferences.getBoolean("auto_delete", true);
        autoDeleteButton.setBackgroundResource(isOpen ? R.drawable.autodelete_switch_on : R.drawable.autodelete_switch_off);
    }

    public void refresh() {

        refreshView();
    }


    private void refreshView() {
        adapter.notifyDataSetChanged();
        // Emptiness is judged on the manager's pending list, not on the adapter's list.
        if (DownloadManager.getInstance().getPendingList().isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lectek.action.downloadStateChange")) {
                // Download state broadcasts only redraw; each row shows whatever status its shared
                // info object holds.
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("com.lectek.action.downloadStateCompleted")) {
                adapter.notifyDataSetChanged();
            }
            // The intent's own package is not read: every entry that shares selectedInfo's package
            // name is marked installed.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && selectedInfo != null) {
                for (AppResourceInfo info : downloadedInfos) {
                    if (selectedInfo.appPackName.equals(info.appPackName)) {
                        info.appStatus = DownloadConstants.STATUS_INSTALLED;
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Likewise, a removal resets matching entries to downloaded, so bindItem shows the
            // install button again.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && selectedInfo != null) {
                for (AppResourceInfo info : downloadedInfos) {
                    if (selectedInfo.appPackName.equals(info.appPackName)) {
                        info.appStatus = DownloadConstants.STATUS_DOWNLOADED;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

}
