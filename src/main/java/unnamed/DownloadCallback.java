/*
 * Events a download task reports to its owner: status, byte counts, text messages, completion and
 * app details.
 */
package unnamed;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

public interface DownloadCallback {
	public void onStatusChanged(int status);

	public void onCurrentSizeChanged(long currentSize);

	public void onTotalSizeKnown(long totalSize);

	public void onMessage(String message);
	
	public void onFinished();

	public void onAppInfo(AppResourceInfo info);

}
