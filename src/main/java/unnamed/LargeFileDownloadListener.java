package unnamed;

/**
 * Attached to files above DownloadConstants.MAX_INT_LONG bytes, whose byte counts need a long.
 */
public class LargeFileDownloadListener extends LargeFileListenerBase {

    private static final String TAG = "ace";

    @Override
    protected void onStarted(DownloadTask2 task) {
        super.onStarted(task);
        Logger.info(TAG, "started");
        DownloadBroadcaster.notifyPending(task);
    }

    /**
     * Sends nothing. Unlike the small-file listener, it does not call notifyStopped, so waiting
     * tasks are not resumed from here.
     */
    @Override
    protected void onWaiting(DownloadTask2 task) {
    }

    @Override
    protected void onPending(DownloadTask2 task, long current, long total) {
        DownloadBroadcaster.notifyPendingProgress(task, current, total);
    }

    @Override
    protected void onProgress(DownloadTask2 task, long current, long total) {
        DownloadBroadcaster.notifyProgress(task, current, total);
    }

    @Override
    protected void onPaused(DownloadTask2 task, long current, long total) {
        DownloadBroadcaster.notifyPaused(task, current, total);
    }

    @Override
    protected void onCompleted(DownloadTask2 task) {
        DownloadBroadcaster.notifyCompleted(task);
    }

    @Override
    protected void onError(DownloadTask2 task, Throwable error) {
        Logger.error(TAG, "error:" + error.toString());
        DownloadBroadcaster.notifyFailed(task, error);
    }

    /**
     * Only logs. Retries are bounded by the setRetryCount(100) call in createTask.
     */
    @Override
    protected void onRetry(DownloadTask2 task, Throwable error, int retryCount, long retryInterval) {
        super.onRetry(task, error, retryCount, retryInterval);
        Logger.error(TAG, "retry:" + retryCount);
        Logger.error(TAG, "retry:" + error.toString());
    }
}
