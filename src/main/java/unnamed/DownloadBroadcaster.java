/*
 * Relays download lifecycle events from the two FileDownloader listeners to the rest of the app.
 * Each notify method builds an Intent whose action names the stage, adds the task id widened to
 * long and the file name read from the task's TAG_FILE_NAME tag, and sends it through
 * LocalBroadcastManager, so only receivers in this process get it. Every path except progress and
 * stopped calls startService first, and most paths then rebuild the notifications through
 * DownloadNotificationManager. The completed, failed and stopped paths call back into
 * DownloadManager.resumeWaitingTasks, which restarts tracked tasks left in error or warn status.
 */
package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Intent;

import com.jalvaza.lewan.lib.appli.BSApplication;

/**
 * Turns listener callbacks into local broadcasts carrying the task id and the file name from tag
 * TAG_FILE_NAME, then updates the download notifications.
 */
public class DownloadBroadcaster {

    /**
     * Called from both listeners' started callback. The id is put as a long, so receivers must
     * read EXTRA_DOWNLOAD_ID with getLongExtra; getIntExtra would return its default instead.
     */
    public static void notifyPending(BaseDownloadTask downloadTask) {
        BSApplication.getInstance().startService();
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_PENDING);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) downloadTask.getId());
        // The name is whatever createTask stored, the package name plus file type, for example
        // com.example.game.apk; a task without that tag yields a null extra.
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_FILENAME, (String) downloadTask.getTag(DownloadConstants.TAG_FILE_NAME));
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);

        DownloadNotificationManager.getInstance().refreshNotifications();
    }

    /**
     * Sends exactly the same action and extras as notifyPending, so receivers cannot tell this
     * callback from the started one.
     */
    public static void notifyPendingProgress(BaseDownloadTask downloadTask, long curr, long total) {
        BSApplication.getInstance().startService();
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_PENDING);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) downloadTask.getId());
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_FILENAME, (String) downloadTask.getTag(DownloadConstants.TAG_FILE_NAME));
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);

        DownloadNotificationManager.getInstance().refreshNotifications();
    }

    /**
     * The only broadcast carrying byte counts. It skips startService and runs once per progress
     * callback, whose frequency createTask sets with setCallbackProgressTimes, and each call
     * rebuilds the notifications.
     */
    public static void notifyProgress(BaseDownloadTask downloadTask, long curr, long total) {
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_PROGRESS);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) downloadTask.getId());
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_FILENAME, (String) downloadTask.getTag(DownloadConstants.TAG_FILE_NAME));
        // Both counts are longs even when the small-file listener passes widened ints, so
        // receivers read them with getLongExtra.
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_CURR_BYTES, curr);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_TOTAL_BYTES, total);
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);

        DownloadNotificationManager.getInstance().refreshNotifications();
    }

    /**
     * The notifications are refreshed first, then this task's entry is cancelled and its record
     * marked downloaded, and only then are tasks waiting with status -1 or -4 resumed.
     */
    public static void notifyCompleted(BaseDownloadTask downloadTask) {
        BSApplication.getInstance().startService();
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_COMPLETE);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) downloadTask.getId());
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_FILENAME, (String) downloadTask.getTag(DownloadConstants.TAG_FILE_NAME));
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);

        DownloadNotificationManager.getInstance().refreshNotifications();
        DownloadNotificationManager.getInstance().cancelNotification(downloadTask.getId());
        // The finished game moves to the downloaded list and installs.
        DownloadNotificationManager.getInstance().updateDownloadState((long) downloadTask.getId(), DownloadConstants.STATUS_DOWNLOADED,
                (String) downloadTask.getTag(DownloadConstants.TAG_FILE_NAME));
        DownloadManager.getInstance().resumeWaitingTasks();

    }

    /**
     * Pausing refreshes the notifications and then removes this task's own entry; unlike
     * completion and failure it does not resume other tasks.
     */
    public static void notifyPaused(BaseDownloadTask downloadTask, long curr, long total) {
        BSApplication.getInstance().startService();
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_PAUSED);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) downloadTask.getId());
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_FILENAME, (String) downloadTask.getTag(DownloadConstants.TAG_FILE_NAME));
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);

        DownloadNotificationManager.getInstance().refreshNotifications();
        DownloadNotificationManager.getInstance().cancelNotification(downloadTask.getId());
    }

    /**
     * Failure skips the notification refresh, removes this task's notification and then resumes
     * every tracked task in error or warn status.
     */
    public static void notifyFailed(BaseDownloadTask downloadTask, Throwable error) {
        BSApplication.getInstance().startService();
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_FAILED);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) downloadTask.getId());
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_FILENAME, (String) downloadTask.getTag(DownloadConstants.TAG_FILE_NAME));
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);

        DownloadNotificationManager.getInstance().cancelNotification(downloadTask.getId());
        DownloadManager.getInstance().resumeWaitingTasks();
    }

    /**
     * Reached only from the small-file listener's warn callback; it broadcasts nothing and just
     * resumes tasks left in error or warn status.
     */
    public static void notifyStopped(BaseDownloadTask downloadTask) {
        DownloadManager.getInstance().resumeWaitingTasks();
    }
}
