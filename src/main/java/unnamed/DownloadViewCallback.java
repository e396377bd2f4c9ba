/*
 * Callbacks a download view receives when a download is added, removed or changes status.
 */
package unnamed;

public interface DownloadViewCallback {
    void onDownloadAdded(long downId);

    void onDownloadRemoved(long downId);

    void onStatusChanged(int status);
}
