/*
 * Holds one resumable download's state as plain fields behind accessors. Its address keys its
 * record in DownInfoDbUtil, and readLength against countLength tells how far it has got.
 */
package unnamed;

/**
 * A resumable download: its address, file, how much is read of how much, its state and speed,
 * and who hears of it.
 */
public class DownInfo {
    private String url;
    private String savePath;
    /**
     * Bytes read so far, measured against countLength: 512 of 2048 is a quarter done.
     */
    private long readLength;
    private long countLength;
    private int state;
    private double percent;
    private long speed;
    /**
     * Starts true, so a new instance reports that its progress should be updated.
     */
    private boolean updateProgress = true;
    private DownloadListener listener;
    /**
     * The service running this download, attached after construction through setService.
     */
    private DownloadService service;

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public boolean isUpdateProgress() {
        return updateProgress;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public DownloadService getService() {
        return service;
    }

    public void setService(DownloadService service) {
        this.service = service;
    }
}
