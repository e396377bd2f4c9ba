package unnamed;

import android.app.Application;

/**
 * DownloadManager.init reads everything but mode: the application for FileDownloader, and the
 * name as a file to delete.
 */
public class DownloadContext {

    private String name;
    private int mode;
    private Application application;

    public DownloadContext(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
