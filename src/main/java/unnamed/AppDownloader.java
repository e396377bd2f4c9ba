/*
 * Starts a download for one app and mirrors the task's progress back into that app's record. The
 * callback copies each current size and status change into the AppResourceInfo and ignores the
 * other events.
 */
package unnamed;

import android.content.Context;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

public class AppDownloader {

	private Context context;

	public AppDownloader(Context context) {
		this.context = context;
	}

	public void startDownload(final AppResourceInfo info) {
		// Any exception from building or starting the task is printed and dropped, so callers get
		// no failure signal.
		try {
			runDownload(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void runDownload(AppResourceInfo info) throws Exception {

		// The task id is the package name's hashCode, so the same package always yields the same
		// id.
		DownloadTask downloadTask = new DownloadTask(info.appPackName.hashCode(), 0, info.appDownloadStaticitcs, info.appName, info.appPackName,
				context, new DownloadCallback() {

					@Override
					public void onCurrentSizeChanged(long currentSize) {
						info.setCurrentSize(currentSize);
					}

					@Override
					public void onTotalSizeKnown(long totalSize) {

					}

					@Override
					public void onMessage(String message) {

					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onAppInfo(AppResourceInfo info) {

					}

					@Override
					public void onStatusChanged(int status) {
						info.setStatus(status);
					}
				});
		downloadTask.startDownload();

	}

}
