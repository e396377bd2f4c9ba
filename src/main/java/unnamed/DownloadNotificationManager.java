/*
 * Keeps one ongoing notification per active download and syncs download state to the database and
 * to the in-memory download list. Callers call init once with a Context before any other method,
 * then register tasks with addTask. refreshNotifications does its work at most once a second: on
 * TaskExecutor it walks the registered tasks, redraws progress through updateNotification and
 * cancels the notifications of the rest. Built notifications are cached by download id, so later
 * updates only change their RemoteViews. updateDownloadState writes a new status on TaskExecutor
 * and, for state 1001, moves the item to the pending list and starts the APK install.
 */
package unnamed;

import android.support.v4.content.LocalBroadcastManager;

import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadNotificationManager {

    private static final String TAG = "acj";

    private static DownloadNotificationManager instance;
    /**
     * 等待处理的下载任务
     */
    private List<BaseDownloadTask> pendingTasks = new ArrayList<>();

    private Context context;

    private NotificationManager notificationManager;

    /**
     * Maps appDownId to the Notification built for it; an entry is removed when its task leaves
     * the progress and paused states, so the next update builds a fresh one. It is created in init
     * and is null before that.
     */
    private HashMap<Long, Notification> notificationCache;

    private Map<Integer, RemoteViews> remoteViewsCache = new HashMap<>();

    /**
     * Epoch milliseconds of the last refresh that was let through; it starts at 0, so the first
     * refresh always passes.
     */
    private long lastRefreshTime;

    private long currentTime;

    /**
     * Set in init and read by updateDownloadState.
     */
    private AppResourceInfoDB resourceDb;

    private int retryCount = 0;

    private DownloadNotificationManager() {

    }

    public static DownloadNotificationManager getInstance() {
        if (instance == null) {
            instance = new DownloadNotificationManager();
        }
        return instance;
    }

    /**
     * Must run before any other method: it sets the context, database, cache and system
     * NotificationManager, which the rest of the class uses without null checks.
     */
    public void init(Context context) {
        this.context = context;
        resourceDb = AppResourceInfoDB.getInstance(context);
        notificationCache = new HashMap<>();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Uses the list's own monitor, the same lock the refresh job holds, so an add never
     * interleaves with the walk; a task already present by equals is not added again.
     */
    public void addTask(BaseDownloadTask task) {
        synchronized (pendingTasks) {
            if (!pendingTasks.contains(task)) {
                Logger.info(TAG, "add task:" + task.getId());
                pendingTasks.add(task);
            }
        }
    }

    /**
     * The id must be the int the notification was posted with; updateNotification posts with
     * appDownId cast to int.
     */
    public void cancelNotification(int downloadId) {
        notificationManager.cancel(downloadId);
    }

    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }

    /**
     * A call less than 1000 ms after the last accepted one returns at once without work; calls at
     * 0, 400 and 1100 ms after a refresh run only the one at 1100.
     */
    public void refreshNotifications() {

        currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime < 1000) {
            return;
        } else {
            lastRefreshTime = currentTime;
        }

        // The walk runs on TaskExecutor, since updateNotification loads the app icon synchronously
        // and writes to the database.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                synchronized (pendingTasks) {

                    // Completed tasks are collected and removed after the loop, because removing
                    // them from pendingTasks while the for-each walks it would throw
                    // ConcurrentModificationException.
                    List<BaseDownloadTask> completedTasks = new ArrayList<>();

                    for (BaseDownloadTask task : pendingTasks) {

                        // A task in progress gets a redrawn notification only when DownloadManager
                        // finds an AppResourceInfo for its id; any other status cancels the
                        // notification by task id.
                        if (task.getStatus() == FileDownloadStatus.progress) {
                            AppResourceInfo info = DownloadManager.getInstance().findInfoByDownId(task.getId());
                            if (info != null) {
                                updateNotification(info, task);
                                Logger.info(TAG, "update notification:" + task.getId());
                            }

                        } else {
                            // 移除notification
                            notificationManager.cancel(task.getId());
                            Logger.info(TAG, "cancel notification:" + task.getId());
                        }

                        // Only completed tasks leave the list; tasks in any other non-progress
                        // status stay and have their notification cancelled again on each refresh.
                        if (task.getStatus() == FileDownloadStatus.completed) {
                            completedTasks.add(task);
                            Logger.info(TAG, "remove task:" + task.getId());
                        }

                    }

                    pendingTasks.removeAll(completedTasks);
                }
            }

        });

    }

    /**
     * Copies the task's byte counts into info and saves it, builds the cached notification on
     * first use, then fills its RemoteViews for the current status.
     */
    public void updateNotification(AppResourceInfo info, BaseDownloadTask task) {
        int speed = task.getSpeed();
        long fileMaxSize;
        long currentDownloadSize;
        // Large-file tasks report their sizes through the large-file getters and the others
        // through the small-file getters, so the branch picks the pair that matches the task.
        if (task.isLargeFile()) {
            fileMaxSize = task.getLargeFileTotalBytes();
            currentDownloadSize = task.getLargeFileSoFarBytes();
        } else {
            fileMaxSize = task.getSmallFileTotalBytes();
            currentDownloadSize = task.getSmallFileSoFarBytes();
        }

        info.currentDownloadSize = currentDownloadSize;
        info.FileMaxSize = fileMaxSize;
        // The sizes are saved on every call, so the stored record follows progress at the refresh
        // rate.
        AppResourceInfoDB.getInstance().updateAppResourceInfo(info);

        Notification notification = notificationCache.get(info.appDownId);
        if (notification == null) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_download_notify);

            // loadImageSync blocks until the icon is fetched or the load fails, so this method
            // must run on a worker thread, as refreshNotifications arranges.
            Bitmap bitmapOrig = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(info.appIconUrl, ImageConfig.getConfig(2));

            // 设置图标大小
            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.notification_icon_size);
            // bitmapOrig is recycled once scale has returned, and the icon view is set only when
            // scale returned a non-null bitmap.
            Bitmap bitmap = BitmapUtils.scale(bitmapOrig, iconSize, iconSize);
            if (bitmapOrig != null) {
                bitmapOrig.recycle();
            }
            //设置值
            if (null != bitmap) {
                remoteViews.setImageViewBitmap(R.id.iv_lewan_icon_item_download_notify, bitmap);
            }
            remoteViews.setTextViewText(R.id.tv_name_item_download_notify, info.appName);
            notification = new NotificationCompat.Builder(context).
                    setSmallIcon(R.drawable.lewan_notification_icon).
                    setContentTitle((CharSequence) "").
                    build();
            notification.icon = R.drawable.lewan_notification_icon;
            notification.contentView = remoteViews;
            /** 常驻通知，不可清除 */
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            Intent notificationIntent = new Intent(context, Game_DownLoadActivity.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            stackBuilder.addParentStack(Game_DownLoadActivity.class);
            stackBuilder.addNextIntent(notificationIntent);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every download notification share one
            // PendingIntent to Game_DownLoadActivity.
            notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationCache.put(info.appDownId, notification);
        }

        RemoteViews remoteViews = notification.contentView;

        switch (task.getStatus()) {
            /**下载状态：准备状态*/
            case FileDownloadStatus.pending:
                //设置下载状态
                remoteViews.setTextViewText(R.id.tv_speed_item_download_notify, context.getString(R.string.down_ready));
                break;
            /**下载状态：下载中*/
            case FileDownloadStatus.progress:
                //设置下载完成比率
                DecimalFormat fnum = FormatUtils.SIZE_FORMAT;

                // Sizes are shown in megabytes, e.g. 5,242,880 of 20,971,520 bytes is 5 of 20 MB.
                double fileMaxSizeM = fileMaxSize / 1024d / 1024d;

                String maxSize = FormatUtils.format(fnum, fileMaxSizeM);
                String downloadedSize = FormatUtils.format(fnum, currentDownloadSize / 1024d / 1024d);
                remoteViews.setTextViewText(R.id.tv_progress_item_download_notify, downloadedSize + "M" + "/" + maxSize + "M");
                // Percent is downloaded over total times 100, truncated, so 5 MB of 20 MB gives
                // 25; a total of 0 gives NaN or Infinity in the double division, which the int
                // cast turns into 0 or Integer.MAX_VALUE.
                remoteViews.setProgressBar(R.id.pb_down_item_download_notify, 100, (int) (currentDownloadSize * 1.0 / fileMaxSize * 100 * 1.0), false);
                //设置下载速度
                remoteViews.setTextViewText(R.id.tv_speed_item_download_notify, FormatUtils.formatSpeed(speed));
                break;


            /**下载状态：暂停*/
            case FileDownloadStatus.paused:
                //设置下载状态
                remoteViews.setTextViewText(R.id.tv_speed_item_download_notify, context.getString(R.string.down_pause));
                break;

            default:
                break;

        }

        // Any status other than progress or paused, such as pending, removes the notification and
        // its cache entry, so a later progress update rebuilds it with a freshly loaded icon.
        if (task.getStatus() == FileDownloadStatus.progress
                || task.getStatus() == FileDownloadStatus.paused) {
            //"注意是更新"
            notificationManager.notify((int) info.appDownId, notification);
        } else {
            notificationManager.cancel((int) info.appDownId);
            notificationCache.remove(info.appDownId);
        }
    }

    /**
     * 更新资源状态，并同步到数据库和内存中的下载列表
     */
    public void updateDownloadState(final Long downId, final int state, final String fileName) {
        // The database read and write run on TaskExecutor; when no record matches downId the job
        // does nothing, not even the final broadcast.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppResourceInfo resourceInfo = resourceDb.getAppResourceByDownId(String.valueOf(downId));
                if (resourceInfo != null) {
                    resourceInfo.appStatus = state;
                    //存数据库
                    resourceDb.updateAppResourceInfo(resourceInfo);
                    //存内存
                    List<AppResourceInfo> appResourceInfos = DownloadManager.getInstance().getDownloadingList();
                    // The record is saved first, then the entries in the downloading list with the
                    // same appDownId get the same state.
                    for (AppResourceInfo info : appResourceInfos) {
                        if (info.appDownId == downId) {
                            info.appStatus = state;
                            // For state 1001 the entry moves from the downloading list to the
                            // pending list, its task is dropped, a local broadcast is sent, its
                            // notification is cancelled, and the APK named fileName in the
                            // download directory is installed when AppResourceUtils.canInstall
                            // allows it.
                            if (state == 1001) {
                                DownloadManager.getInstance().removeDownloading(info);
                                DownloadManager.getInstance().addPending(info);
                                DownloadManager.getInstance().removeTaskById(downId);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.lectek.action.downloadStateCompleted"));
                                notificationManager.cancel(downId.intValue());
                                File apk = new File(DownloadPaths.getDownloadDir() + File.separator + fileName);
                                if(AppResourceUtils.canInstall(info)){
                                    Analytics.onEvent(info.appResourceId, info.appPackName);
                                    DownloadFileUtils.installApk(context, apk);
                                }
                                // The break ends the walk right after the entry was removed from
                                // the list, so the loop never advances over a list that may have
                                // just changed.
                                break;
                            }
                        }
                    }
                    // Sent for every found record, whether or not a list entry matched.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_download_state_change_finish"));
                }
            }
        });

    }

}
