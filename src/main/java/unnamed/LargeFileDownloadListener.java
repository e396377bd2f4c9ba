/*
 * Forwards FileDownloader callbacks with long byte counts to DownloadBroadcaster; createTask
 * attaches it only to files larger than Integer.MAX_VALUE bytes. The started callback maps to the
 * pending broadcast, and warn does nothing here, whereas the small-file listener resumes error and
 * warn tasks on warn.
 */
package unnamed;

import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class LargeFileDownloadListener extends FileDownloadLargeFileListener {

    private static final String TAG = "ace";

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
        Logger.info(TAG, "started");
        DownloadBroadcaster.notifyPending(task);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }

    @Override
    protected void pending(BaseDownloadTask task, long current, long total) {
        DownloadBroadcaster.notifyPendingProgress(task, current, total);
    }

    @Override
    protected void progress(BaseDownloadTask task, long current, long total) {
        DownloadBroadcaster.notifyProgress(task, current, total);
    }

    @Override
    protected void paused(BaseDownloadTask task, long current, long total) {
        DownloadBroadcaster.notifyPaused(task, current, total);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        DownloadBroadcaster.notifyCompleted(task);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable error) {
        Logger.error(TAG, "error:" + error.toString());
        DownloadBroadcaster.notifyFailed(task, error);
    }

    /**
     * After the base handling a retry only logs the count and the error; no broadcast is sent, and
     * createTask allows up to 100 such retries before error fires.
     */
    @Override
    protected void retry(BaseDownloadTask task, Throwable error, int retryCount, long retryInterval) {
        super.retry(task, error, retryCount, retryInterval);
        Logger.error(TAG, "retry:" + retryCount);
        Logger.error(TAG, "retry:" + error.toString());
    }
}
