/*
 * Relays FileDownloader callbacks for files up to Integer.MAX_VALUE bytes, which arrive with int
 * byte counts; each count is widened to long when passed to DownloadBroadcaster. Unlike the
 * large-file listener, warn calls notifyStopped, and most callbacks also log.
 */
package unnamed;

import com.liulishuo.filedownloader.FileDownloadListener;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class SmallFileDownloadListener extends FileDownloadListener {

    private static final String TAG = "acf";

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
        Logger.info(TAG, "started");
        DownloadBroadcaster.notifyPending(task);
    }

    /**
     * Warn sends no broadcast; it only triggers notifyStopped's restart of tasks in error or warn
     * status.
     */
    @Override
    protected void warn(BaseDownloadTask task) {
        DownloadBroadcaster.notifyStopped(task);
    }

    @Override
    protected void pending(BaseDownloadTask task, int current, int total) {
        Logger.info(TAG, "pending");
        DownloadBroadcaster.notifyPendingProgress(task, current, total);
    }

    @Override
    protected void progress(BaseDownloadTask task, int current, int total) {
        // The percent is computed in double and truncated: 512 of 2048 logs 25. A total of 0 makes
        // the division NaN or infinite, which the int cast turns into 0 or Integer.MAX_VALUE.
        Logger.info(TAG, "progress" + task.getId() + ":" + (int) ((double) current / total * 100) + "% " + current + "/" + total);
        DownloadBroadcaster.notifyProgress(task, current, total);
    }

    @Override
    protected void paused(BaseDownloadTask task, int current, int total) {
        Logger.info(TAG, "paused");
        DownloadBroadcaster.notifyPaused(task, current, total);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        Logger.info(TAG, "completed" + task.getId());
        DownloadBroadcaster.notifyCompleted(task);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable error) {
        Logger.error(TAG, "error:" + error.toString());
        DownloadBroadcaster.notifyFailed(task, error);
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable error, int retryCount, int retryInterval) {
        super.retry(task, error, retryCount, retryInterval);
        Logger.error(TAG, "retry:" + retryCount);
        Logger.error(TAG, "retry:" + error.toString());
    }
}
