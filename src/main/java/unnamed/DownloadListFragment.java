/*
 * Shows the downloads that are still in progress and keeps that list in step with local broadcasts
 * about each download. loadData fills the adapter once from DownloadManager's downloading list.
 * After that, rows change only through DownloadReceiver, which finds them by download id with
 * indexOfDownId and then appends, removes or redraws them. The receiver is registered in onResume
 * and unregistered in onDestroy. downloadCount goes up or down with every row that is added or
 * removed. A long press asks for confirmation, then deletes the database record, cancels the task,
 * drops the row and deletes the file on disk.
 */
package unnamed;

import android.support.v7.widget.SimpleItemAnimator;

import android.support.v4.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.bramerix.recyclercomp.CompStatus;
import cn.bramerix.recyclercomp.fragment.RecyclerViewBaseFragment;
import cn.bramerix.recyclercomp.view.LoadingLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;

import java.io.File;
import java.util.List;

@SuppressLint("ValidFragment")
public class DownloadListFragment extends BaseRecyclerFragment  {
    private static final String TAG = "aic";
    /**
     * Null whenever no receiver is registered. registerReceiver and unregisterReceiver test this,
     * so repeated onResume calls never register a second receiver.
     */
    private DownloadReceiver downloadReceiver;
    /**
     * Starts at the size of the first loaded list, then moves by one for each row the receiver or
     * deleteDownload adds or removes.
     */
    private int downloadCount = 0;


    public static DownloadListFragment newInstance() {
        DownloadListFragment fragment = new DownloadListFragment();
        return fragment;
    }

    /**
     * Scans the adapter's live data list in order and returns the first position whose appDownId
     * matches, or -1 if none does. For example, ids [5, 8, 8] give 1 for id 8 and -1 for id 3.
     */
    public int indexOfDownId(long id) {
        List<AppResourceInfo> downloadingList = getAdapter().getDataList();
        if (!downloadingList.isEmpty()) {
            for (int i = 0; i < downloadingList.size(); i++) {
                if (downloadingList.get(i).appDownId == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is not removed on pause, so broadcasts keep updating the list while the
        // fragment is paused, until onDestroy.
        registerReceiver();
    }



    @Override
    public void afterCreateView() {
        super.afterCreateView();
        removeItemDecorations();
        // This view is shown when loadData sets the EMPTY status.
        setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.downloading_no_task, null));
        setRefreshLayoutEnabled(false);
        getRecyclerView().getItemAnimator();
        ((SimpleItemAnimator) getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        loadNextPage();
    }

    @Override
    public LoadingLayout createLoadingLayout(LayoutInflater inflater) {
        // The same inflated view is passed for all five state slots of the LoadingLayout.
        View delete = getActivity().getLayoutInflater().inflate(R.layout.app_download_manage_delete_tip_layout, null);
        return new LoadingLayout(getActivity(), delete, delete, delete, delete, delete);
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        // The adapter starts with no data. Rows are added later through getDataList().
        return new DownloadingAdapter(getActivity(),null);
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base teardown stops broadcasts from touching the adapter while
        // the fragment is being destroyed.
        unregisterReceiver();
        super.onDestroy();
    }




    @Override
    public void loadData() {
        // Once rows exist the load is skipped, so a second loadData never appends the manager's
        // list again. From then on, only the receiver and deleteDownload change the rows.
        if(getAdapter().getDataList().size() >0){
            return;
        }
        List<AppResourceInfo> downloadingList = DownloadManager.getInstance().getDownloadingList();
        Log.i(TAG, "update item --- > start " + downloadingList.size());
        // For example, three active downloads are appended, the status becomes CONTENT and
        // downloadCount becomes 3. An empty list sets EMPTY and leaves downloadCount unchanged.
        if (downloadingList.size() > 0) {
            getAdapter().getDataList().addAll(downloadingList);
            getAdapter().refresh();
            setStatus(CompStatus.CONTENT);
            downloadCount = downloadingList.size();
            notifyParent();
        } else {
            setStatus(CompStatus.EMPTY);
        }

        // The whole list comes from a single call, so the load is reported as ended in both
        // branches.
        onStateChanged(RecyclerViewBaseFragment.LoadState.END);
    }

    private void notifyParent() {
        getParentFragment();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long id from the AdapterView is treated as the download id. Returning true consumes
        // the long click.
        showDeleteDialog(id);
        return true;
    }

    /**
     * The steps run in order: look up the record by the id as a string, delete it from the
     * database, cancel the task, remove it from the manager's downloading list, then drop the row
     * and the file. It always returns true.
     */
    private boolean deleteDownload(final long downId) {
        AppResourceInfo appResourceInfo = AppResourceInfoDB.getInstance().getAppResourceByDownId(downId + "");
        AppResourceInfoDB.getInstance().deleteAppResourceInfo(appResourceInfo);
        DownloadManager.getInstance().cancelTask(downId);
        DownloadManager.getInstance().removeDownloading(appResourceInfo);
        // The row is looked up after the manager has been updated. If a completion broadcast
        // already removed it, index is -1 and downloadCount is left alone.
        int index = indexOfDownId(downId);

        if (index >= 0) {
            getAdapter().getDataList().remove(index);
            getAdapter().notifyRemoved(index);
            downloadCount--;
            notifyParent();
        }

        // The file name comes from the record, so the file is only deleted when a record was
        // found.
        if (appResourceInfo != null) {
            deleteFile(appResourceInfo);
        }
        return true;
    }


    /**
     * Deletion runs only from the confirm button. The cancel button has a null listener.
     */
    private void showDeleteDialog(final long downId) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setContentText(R.string.dialog_content_delete);
        confirmDialog.setTitle(R.string.dialog_prompt);
        confirmDialog.setButtons(R.string.confirm, new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View view) {
                deleteDownload(downId);
            }
        }, R.string.cancel, null);
        confirmDialog.show();
    }

    /**
     * Handles five download actions by id, working directly on the adapter's live list.
     */
    class DownloadReceiver extends BroadcastReceiver {

        private DownloadReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            final List<AppResourceInfo> downloadingList = getAdapter().getDataList();
            Logger.debug(TAG, "update item --- > first receive " + downloadingList.size() + " " + intent.getAction());
            // The id defaults to -1 when the extra is missing, so no row matches unless a row has
            // appDownId -1.
            long downId = intent.getLongExtra("extra_download_id", -1l);
            int index = indexOfDownId(downId);
            switch (intent.getAction()) {
                // A finished download leaves the list. Broadcasts for ids that are not shown are
                // ignored.
                case "android.intent.action.DOWNLOAD_COMPLETE":
                    if (index == -1) {
                        return;
                    }
                    AppResourceInfo info = downloadingList.get(index);
                    Log.i(TAG, "ACTION_DOWNLOAD_COMPLETE file name = " + info.appPackName);
                    downloadingList.remove(index);
                    getAdapter().notifyRemoved(index);
                    downloadCount--;
                    notifyParent();
                    break;
                // Paused, failed and progress broadcasts are handled the same way: the id is
                // marked in the adapter's downloadStates and its row is redrawn if it is present.
                case "android.intent.action.DOWNLOAD_PAUSED":
                    ((DownloadingAdapter) getAdapter()).downloadStates.put(downId, true);
                    Logger.debug(TAG, "update item --- > 2 " + downId + " " + downloadingList.size());
                    refreshItemPosition(downloadingList, downId);
                    break;
                case "android.intent.action.DOWNLOAD_FAILED":
                    ((DownloadingAdapter) getAdapter()).downloadStates.put(downId, true);
                    Logger.debug(TAG, "update item --- > 3 " + downId + " " + downloadingList.size());
                    refreshItemPosition(downloadingList, downId);
                    break;
                case "android.intent.action.DOWNLOAD_PROGRESS":
                    ((DownloadingAdapter) getAdapter()).downloadStates.put(downId, true);
                    refreshItemPosition(downloadingList, downId);
                    Log.i(TAG, "update item --- > 1 " + downId + " " + downloadingList.size());
                    break;
                // A pending broadcast either appends a new row or redraws an existing one. For
                // example, with two rows and an unknown id, the record from findInfoByDownId is
                // added at position 2 and notifyChanged(2) is called.
                case "android.intent.action.DOWNLOAD_PENDING":
                    AppResourceInfo newAdd = DownloadManager.getInstance().findInfoByDownId(downId);
                    DownloadingAdapter adapter = (DownloadingAdapter) getAdapter();
                    adapter.downloadStates.put(downId, true);

                    Logger.debug(TAG, "update item --- > 4 " + downId + " " + downloadingList.size());
                    if (index < 0) {
                        adapter.getDataList().add(newAdd);
                        adapter.notifyChanged(getAdapter().getDataCount() - 1);
                        downloadCount++;
                        notifyParent();
                    } else {
                        refreshItemPosition(downloadingList, downId);
                    }
                    break;
            }
        }

        /**
         * Looks the id up again instead of trusting the caller's index. downloadingList is only
         * used for logging.
         */
        private void refreshItemPosition(final List<AppResourceInfo> downloadingList, long downId) {
            int index = indexOfDownId(downId);
            Logger.debug(TAG, "update item --- > 111 " + downId + " " + downloadingList.size());
            if (index >= 0) {
                ((DownloadingAdapter) getAdapter()).notifyChanged(index);
            }
        }
    }


    private void registerReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
            filter.addAction("android.intent.action.DOWNLOAD_PAUSED");
            filter.addAction("android.intent.action.DOWNLOAD_FAILED");
            filter.addAction("android.intent.action.DOWNLOAD_PROGRESS");
            filter.addAction("android.intent.action.DOWNLOAD_PENDING");
            // Because the receiver goes through LocalBroadcastManager, only broadcasts sent in
            // this process reach it, even though the action names look like system ones.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver, filter);
        }

    }

    private void unregisterReceiver() {
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
            // Resetting to null lets a later registerReceiver create and register a fresh
            // receiver.
            downloadReceiver = null;
        }
    }


    /**
     * 根据包名删除对应的下载文件
     */
    private void deleteFile(AppResourceInfo info) {
        // Builds the path as the download dir plus appPackName plus fileType, for example "pkg"
        // and ".apk" give "pkg.apk". A null or empty package name skips deletion.
        if (!TextUtils.isEmpty(info.appPackName)) {
            File file = new File(DownloadPaths.getDownloadDir(), info.appPackName + info.fileType);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
