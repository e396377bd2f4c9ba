package unnamed;

public interface DownloadCallback2 {
    void onDownloadAdded(long downId);

    void onDownloadRemoved(long downId);

    void onStatusChanged(int status);
}
