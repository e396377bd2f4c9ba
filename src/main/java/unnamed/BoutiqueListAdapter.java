/*
 * Feeds a RecyclerView with rows for a list of GameListItemInfo. Each row shows a name, category,
 * size and icon, plus an action button whose label and click depend on install and download state.
 * bind derives that state from three checks in order: whether the package is installed, the record
 * DownloadManager returns for it, and the downloaded file on disk. Download broadcasts reach
 * handleDownloadMessage through a Handler, which finds the row by package name and updates its
 * button in place. DownloadStateReceiver rebinds every row on some status changes. setRecyclerView
 * must be called for the broadcast path to work, and it ties receiver registration to the list's
 * window attachment.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;

import java.io.File;
import java.util.List;

/**
 * 精品
 */

public class BoutiqueListAdapter extends RecyclerView.Adapter {
    /**
     * Rows in adapter order; handleDownloadMessage searches it by package name to find a row
     * position. Null means no rows.
     */
    private List<GameListItemInfo> gameList;
    /**
     * Used to inflate rows, show dialogs, start activities and reach LocalBroadcastManager.
     */
    private Context context;
    /**
     * Non-null only while registered on LocalBroadcastManager; registerDownloadReceiver and
     * unregisterDownloadReceiver use null to track that.
     */
    private DownloadProgressReceiver downloadReceiver;
    /**
     * Registered on BSApplication.mContext. It is null after unregisterDownloadReceiver until
     * registerDownloadReceiver creates a new one.
     */
    private DownloadStateReceiver stateReceiver;

    /**
     * Created with the no-argument Handler constructor, so handleDownloadMessage runs on the
     * looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleDownloadMessage(msg);
        }
    };
    /**
     * Set by setRecyclerView. handleDownloadMessage does nothing while it is null, because it
     * needs it to find on-screen holders.
     */
    private RecyclerView recyclerView;

    /**
     * Only forwards each intent to the handler as msg.obj, so the row update runs in
     * handleDownloadMessage.
     */
    class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = handler.obtainMessage();
            message.obj = intent;
            handler.sendMessage(message);
        }
    }
    /**
     * Every construction registers a DownloadStateReceiver for the state-change action on
     * BSApplication.mContext rather than the passed context. unregisterDownloadReceiver removes it
     * with the download receiver, and registerDownloadReceiver brings it back.
     */
    public BoutiqueListAdapter(Context context) {
        this.context = context;
        stateReceiver = new DownloadStateReceiver();
        IntentFilter filter = new IntentFilter("com.lectek.action.downloadStateChange");
        BSApplication.mContext.registerReceiver(stateReceiver, filter);
    }

    /** The receivers live while the list is on screen: a page the banner drops lets them go. */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Attach registers the receivers and detach unregisters them. The constructor has already
        // registered stateReceiver, so the null checks make the first attach add only
        // downloadReceiver.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                registerDownloadReceiver();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                unregisterDownloadReceiver();
            }
        });
    }

    public List<GameListItemInfo> getGameList() {
        return gameList;
    }

    /**
     * Stores the list reference without notifying; the caller must call a notify method for the
     * rows to change.
     */
    public void setGameList(List<GameListItemInfo> gameList) {
        this.gameList = gameList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder fixes its own width to a quarter of the screen width in GameViewHolder.
        return new GameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_boutique_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception from the lookup or from bind is printed and swallowed, leaving whatever
        // the row showed before.
        try {
            GameListItemInfo info = gameList.get(position);
            ((GameViewHolder) holder).bind(info, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return gameList == null ? 0 : gameList.size();
    }

    /**
     * Maps a download broadcast to the matching visible row and either changes its action button
     * in place or asks for a rebind.
     */
    private void handleDownloadMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        String action = intent.getAction();
        // The package name comes from the downloaded file name via ApkUtils; a broadcast without a
        // usable name is ignored just below.
        final String packageName = ApkUtils.getPackageFromFileName(intent.getStringExtra("extra_download_filename"));
        // Reads -1 when the intent has no id extra; the value is only used by the resume click set
        // below.
        final long downloadId = intent.getLongExtra("extra_download_id", -1);

        if (TextUtils.isEmpty(packageName)) {
            return;
        }


        if (recyclerView == null) {
            return;
        }
        // Linear search for the first row with the same package name; later rows with the same
        // package are never updated here.
        int itemPosition = -1;
        for (int i = 0; i < gameList.size(); i++) {
            if (TextUtils.equals(packageName, gameList.get(i).getPackage_name())) {
                itemPosition = i;
                break;
            }
        }
        if (itemPosition == -1) return;

        // Null when the row is not laid out, for example when it is scrolled off screen. Such a
        // row gets its state from bind when it shows again.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition);

        if(viewHolder == null){
            return;
        }


        final GameViewHolder holder = (GameViewHolder) viewHolder;


        // Only statuses 0 to 3 have a branch in the second switch; any other action, including
        // others the filter admits, changes nothing.
        int taskStatus = -1;
        switch (action) {
            case "android.intent.action.DOWNLOAD_PROGRESS":
                taskStatus = 1;
                break;
            case "android.intent.action.DOWNLOAD_COMPLETE":
                taskStatus = 0;
                break;
            case "android.intent.action.DOWNLOAD_FAILED":
                taskStatus = 2;
                break;
            case "android.intent.action.DOWNLOAD_PAUSED":
                taskStatus = 3;
                break;
            case "extra_download_filename":
                taskStatus = 4;
                break;
        }
        switch (taskStatus) {
            case 0:
                // On completion the row is rebound, so bind can choose install or open from the
                // stored record and the file.
                notifyItemChanged(itemPosition);
                break;
            case 2:
            case 3:
                // Failed and paused both show the paused label. A click resumes the task by the id
                // from this broadcast, asking first when on a mobile network.
                holder.actionButton.setText(R.string.down_pause);

                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ConnectionUtils.isMobileNetwork(context)) {
                            ConfirmDialog dialog = new ConfirmDialog(context);
                            dialog.setContentText(R.string.dialog_content_download);
                            dialog.setTitle(R.string.dialog_download);
                            dialog.setButtons(R.string.confirm, new DialogFactory.DialogClickListener() {

                                @Override
                                public void onClick(View v) {

                                    DownloadManager.getInstance().resumeTask(downloadId);
                                    holder.actionButton.setText(R.string.down_wait);

                                }
                            }, R.string.cancel, null);
                            dialog.show();

                        } else {
                            DownloadManager.getInstance().resumeTask(downloadId);
                            holder.actionButton.setText(R.string.down_wait);
                        }

                    }
                });
                // Schedules a rebind, after which bind sets the label and listener again from the
                // stored state for the states it handles.
                notifyItemChanged(itemPosition);
                break;
            case 1:
                // Progress changes only the label and listener and does not rebind, so progress
                // broadcasts don't rebuild the row. A click pauses the task by package name.
                holder.actionButton.setText("下载中");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadManager.getInstance().pauseTaskByPackage(packageName);
                    }
                });
                break;
        }
    }

    /**
     * The filter is built on every call but used only when downloadReceiver is null, so calling
     * this twice registers nothing twice.
     */
    public void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        filter.addAction("android.intent.action.DOWNLOAD_PAUSED");
        filter.addAction("android.intent.action.DOWNLOAD_FAILED");
        filter.addAction("android.intent.action.DOWNLOAD_PROGRESS");
        filter.addAction("com.jalvaza.lewan.share.movie");
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadProgressReceiver();
            // Local broadcasts stay within the process and reach DownloadProgressReceiver.
            LocalBroadcastManager.getInstance(context).registerReceiver(downloadReceiver, filter);
        }
        if (stateReceiver == null) {
            stateReceiver = new DownloadStateReceiver();
            // Same action as in the constructor, registered again on the application context.
            BSApplication.mContext.registerReceiver(stateReceiver, new IntentFilter("com.lectek.action.downloadStateChange"));
        }
    }

    /**
     * Each field is nulled after unregistering, so a second call skips it; unregistering a
     * receiver that Context does not hold would throw IllegalArgumentException.
     */
    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if (stateReceiver != null) {
            BSApplication.mContext.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }
    /**
     * Holds the views of one row. bind sets them and the button's click for a game, and the
     * download helpers below change the button after clicks.
     */
    class GameViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView actionButton;
        TextView categoryView;
        TextView sizeView;

        public GameViewHolder(View itemView) {
            super(itemView);
            int screenWidth = AppSettings.screenWidth;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Integer division: a 1080 px screen gives each item 270 px.
            layoutParams.width = screenWidth/4;
            itemView.setLayoutParams(layoutParams);
            titleView = (TextView) itemView.findViewById(R.id.txt_game_recommend_name);
            iconView = (ImageView) itemView.findViewById(R.id.img_game_recommend_icon);
            actionButton = (TextView) itemView.findViewById(R.id.txv_button);
            categoryView = (TextView) itemView.findViewById(R.id.txv_label);
            sizeView = (TextView) itemView.findViewById(R.id.txv_size);

        }

        /**
         * Sets the text and icon and opens the detail screen on a row click. It then picks the
         * button's label and click from, in order, the installed check, the DownloadManager record
         * and the file on disk.
         */
        public void bind(final GameListItemInfo info, final int position) {

            titleView.setText(info.getName());
            categoryView.setText(info.getCategory());
            sizeView.setText(ApkUtils.formatFileSize(info.getFilesize()));
            ImageLoader.display(iconView, ImageConfig.getConfig(2), info.getIconurl());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    // The detail screen receives both the id and the whole item.
                    intent.putExtra("id", info.getId());
                    intent.putExtra("game", info);
                    context.startActivity(intent);
                }
            });
            final String packageName = info.getPackage_name();
            // Null when DownloadManager holds no record for the package; in that case the file
            // check in the last else decides.
            final AppResourceInfo resourceInfo = DownloadManager.getInstance().findInfoByPackage(packageName);
            // Only the installing branch below disables the button, so a bound row starts enabled.
            actionButton.setEnabled(true);
            //检查当前安装应用是否已经安装
            if (ApkUtils.isInstalled(BSApplication.mContext, packageName)) {
                actionButton.setText("打开");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record removal and the play report run on TaskExecutor, away from
                        // the click, while the game is launched.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                DownloadProvider.getInstance(BSApplication.mContext).removeByPackage(DownloadProvider.getInstance(BSApplication.mContext).getDatabase(0), packageName);
                                ApiRequests.StatApi.reportPlayGame(packageName);
                            }
                        });
                        try {
                            // A failure to build the launch intent surfaces as
                            // NullPointerException; a toast is then shown and
                            // ApkUtils.removeInstalled is called for the package.
                            context.startActivity(ApkUtils.getLaunchIntent(BSApplication.mContext, packageName, ApkUtils.getLaunchActivity(BSApplication.mContext, packageName)));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            ToastUtils.show(BSApplication.mContext, R.string.str_game_no_install);
                            ApkUtils.removeInstalled(packageName);
                        }
                    }
                });
            } else {
                // With a stored record, its appStatus picks the branch; state and downloadID are
                // captured for the listeners below.
                if (resourceInfo != null) {
                    final int state = resourceInfo.appStatus;
                    final long downloadID = resourceInfo.appDownId;
                    switch (resourceInfo.appStatus) {
                        //下载暂停
                        case DownloadConstants.STATUS_PAUSED:
                            // Paused: a click resumes by downloadID, marks the record waiting,
                            // saves it and rebinds the row at its bind-time position, asking first
                            // when on a mobile network.
                            actionButton.setText(R.string.down_pause);
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ConnectionUtils.isMobileNetwork(context)) {
                                        ConfirmDialog dialog = new ConfirmDialog(context);
                                        dialog.setContentText(R.string.dialog_content_download);
                                        dialog.setTitle(R.string.dialog_download);
                                        dialog.setButtons(R.string.confirm, new DialogFactory.DialogClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                actionButton.setText(R.string.down_wait);
                                                resourceInfo.appStatus = DownloadConstants.STATUS_WAITING;
                                                DownloadManager.getInstance().resumeTask(downloadID);
                                                AppResourceInfoDB.getInstance().updateAppResourceInfo(resourceInfo);
                                                BoutiqueListAdapter.this.notifyItemChanged(position);
                                            }
                                        }, R.string.cancel, null);
                                        dialog.show();
                                    } else {
                                        actionButton.setText(R.string.down_wait);
                                        resourceInfo.appStatus = DownloadConstants.STATUS_WAITING;
                                        DownloadManager.getInstance().resumeTask(downloadID);
                                        AppResourceInfoDB.getInstance().updateAppResourceInfo(resourceInfo);
                                        BoutiqueListAdapter.this.notifyItemChanged(position);
                                    }
                                }
                            });
                            break;

                        //等待下载
                        case DownloadConstants.STATUS_WAITING:
                        case DownloadConstants.STATUS_DOWNLOADING:
                            // state equals appStatus at bind time, so the label tells waiting from
                            // downloading.
                            if (DownloadConstants.STATUS_WAITING == state) {
                                actionButton.setText(R.string.down_wait);
                            } else {
                                actionButton.setText("下载中");
                            }
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A click pauses by package, stores STATUS_PAUSED, saves the
                                    // record and rebinds, which then shows the paused label and
                                    // the resume click.
                                    actionButton.setText(R.string.down_pause);
                                    DownloadManager.getInstance().pauseTaskByPackage(packageName);
                                    resourceInfo.appStatus = DownloadConstants.STATUS_PAUSED;
                                    AppResourceInfoDB.getInstance(context).updateAppResourceInfo(resourceInfo);
                                    BoutiqueListAdapter.this.notifyItemChanged(position);
                                }
                            });
                            break;
                        //下载完成,检查文件
                        case DownloadConstants.STATUS_DOWNLOADED:
                            try {
                                // The path is the download dir, a separator, the package name, a
                                // dot and the file type; for example, package a.b with type apk
                                // gives a.b.apk in the download dir.
                                final File file = new File(DownloadPaths.getDownloadDir() + File.separator + packageName + "." + info.getFile_type());
                                if (!file.exists()) {
                                    // With no file on disk, the click starts the download again
                                    // through confirmAndDownload.
                                    actionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmAndDownload(info);
                                        }
                                    });
                                } else if (TextUtils.equals("." + info.getFile_type(), ".apk") || TextUtils.equals("." + info.getFile_type(), ".wpk")) {
                                    // Only apk and wpk files reach here, and isValidPackageFile
                                    // compares package names only for names ending in .apk,
                                    // passing a wpk unchecked.
                                    if (isValidPackageFile(file, packageName) == true) {//判断下载的安装包是否正确
                                        // installingHashes holds package-name hash codes; a match
                                        // shows the installing label and disables the button.
                                        if (DownloadPaths.installingHashes.contains(info.getPackage_name().hashCode())) {
                                            actionButton.setText(R.string.down_installing);
                                            actionButton.setEnabled(false);
                                        } else {
                                            actionButton.setEnabled(true);
                                            actionButton.setText(R.string.down_anzhuang);
                                            actionButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    DownloadFileUtils.installApk(BSApplication.mContext, file);
                                                }
                                            });

                                        }
                                    } else {//删除下载的安装包
                                        // A file whose declared package doesn't match is deleted,
                                        // and the button offers a fresh download.
                                        file.delete();
                                        actionButton.setClickable(true);
                                        actionButton.setText("下载");
                                        actionButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                confirmAndDownload(info);
                                            }
                                        });
                                    }
                                }

                            } catch (Exception e) {
                                // Exceptions from the file checks are printed, and the row keeps
                                // whatever was set before the failure.
                                e.printStackTrace();
                            }
                            break;

                    }
                } else {
                    try {
                        // With no record, the same file path decides between download, install and
                        // open.
                        final File file = new File(DownloadPaths.getDownloadDir() + File.separator + packageName + "." + info.getFile_type());
                        if (!file.exists()) {
                            actionButton.setText(R.string.down_download);
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmAndDownload(info);
                                }
                            });
                        } else if (TextUtils.equals("." + info.getFile_type(), ".apk") || TextUtils.equals("." + info.getFile_type(), ".wpk")) {
                            if (isValidPackageFile(file, packageName) == true) {//判断下载的安装包是否正确
                                // Here the installing case only changes the label; the button
                                // stays enabled as set at the top of bind.
                                if (DownloadPaths.installingHashes.contains(info.getPackage_name().hashCode())) {
                                    actionButton.setText(R.string.down_installing);
                                } else {
                                    actionButton.setEnabled(true);
                                    actionButton.setText(R.string.down_anzhuang);
                                    actionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DownloadFileUtils.installApk(BSApplication.mContext, file);
                                        }
                                    });

                                }
                            } else {//删除下载的安装包
                                // Same deletion and fresh-download offer as in the record branch
                                // above.
                                file.delete();
                                actionButton.setClickable(true);
                                actionButton.setText("下载");
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        confirmAndDownload(info);
                                    }
                                });
                            }
                        } else {
                            // Files of any type other than apk or wpk get the "打开" label and are
                            // handed to DownloadFileUtils.installApk.
                            actionButton.setEnabled(true);
                            actionButton.setText("打开");
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DownloadFileUtils.installApk(context, file);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * On a mobile network the download starts only after the user confirms the dialog;
         * otherwise it starts at once.
         */
        private void confirmAndDownload(final GameListItemInfo info) {
            if (ConnectionUtils.isMobileNetwork(context)) {
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setContentText(R.string.dialog_content_download);
                dialog.setTitle(R.string.dialog_download);
                dialog.setButtons(R.string.confirm, new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownload(info);
                    }
                }, R.string.cancel, null);
                dialog.show();
            } else {
                startDownload(info);
            }
        }

        /**
         * Logs an analytics event, then starts the download unless AppConfig.networkType is -1, in
         * which case only a toast is shown.
         */
        private void startDownload(final GameListItemInfo info) {

            Analytics.onEvent(context, "FindBoutiqueHorizontalDownload");
            if (AppConfig.networkType == -1) {
                ToastUtils.show(BSApplication.mContext, R.string.str_game_cant_connect);
            } else {
                // startDownload returns whether a task was started; on false the button stays as
                // it was.
                if (DownloadManager.getInstance().startDownload(info, "horizontal_list")) {
                    actionButton.setText(R.string.down_wait);
                    // The new click reads the record again and pauses only when it is waiting or
                    // downloading, then saves it and rebinds every row.
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AppResourceInfo resourceInfo = DownloadManager.getInstance().findInfoByPackage(info.getPackage_name());
                            if (resourceInfo.appStatus == DownloadConstants.STATUS_WAITING
                                    || resourceInfo.appStatus == DownloadConstants.STATUS_DOWNLOADING) {
                                actionButton.setText(R.string.down_pause);
                                DownloadManager.getInstance().pauseTaskByPackage(info.getPackage_name());
                                resourceInfo.appStatus = DownloadConstants.STATUS_PAUSED;
                                AppResourceInfoDB.getInstance(context).updateAppResourceInfo(resourceInfo);
                                BoutiqueListAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });

                    // Sent only after a successful start, followed by the Google services check
                    // for items flagged 1.
                    BSApplication.mContext.sendBroadcast(new Intent("com.jalvaza.lewan.redpoint"));
                    if(info.getIs_need_google_services() == 1){
                        GoogleServicesHelper.getInstance(context).check();
                    }

                }
            }
        }




        //判断下载的安装包是否正确
        private boolean isValidPackageFile(File f, String packageName) {
            // Only names ending in .apk are parsed; every other name returns true without a check.
            if (f.getName().endsWith(".apk")) {
                String filePath = f.getAbsolutePath();
                PackageManager pm = BSApplication.mContext.getPackageManager();

                int flags = PackageManager.GET_ACTIVITIES;
                // Returns null when the archive can't be parsed, which counts as invalid.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, flags);
                if (packageInfo == null) {
                    return false;
                }
                // Valid only when the archive declares a non-empty package name equal to the
                // expected one.
                if (!TextUtils.isEmpty(packageInfo.packageName)
                        && TextUtils.equals(packageName, packageInfo.packageName)) {
                    return true;
                } else {
                    return false;
                }

            }
            return true;
        }


    }


    /**
     * A full rebind on these status changes makes every row rerun bind against the stored download
     * records.
     */
    class DownloadStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lectek.action.downloadStateChange")) {
                Bundle bundle = intent.getExtras();
                int taskStatus = bundle.getInt("status");
                // Only statuses 1002, 1003, 0 and 10 lead to notifyDataSetChanged(). A missing "status" extra reads
                // as 0 from getInt and so also matches.
                if (taskStatus == 1002 ||
                        taskStatus == 1003 ||
                        taskStatus == 0 ||
                        taskStatus == 10) {
                    notifyDataSetChanged();
                }
            }
        }
    }
}
