/*
 * Holds shared constants for the update and download flow, plus process-wide lists of apps by
 * stage.
 */
package unnamed;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.util.ArrayList;

public class UpdateConstants {
    public static final String ACTION_PROGRESS_CHANGE = "com.lectek.action.downloadProgressChange";
    public static final String ACTION_STATE_CHANGE = "com.lectek.action.downloadStateChange";
    public static final String ACTION_UNZIP = "com.lectek.action.unzip";

    public static final String ACTION_STATE_CHANGE_FINISH = "action_download_state_change_finish";

    public static final String EXTRA_APP_NAME = "app_name";

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_IDS = "ids";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_FILE_BYTE_SIZE = "file_byte_size";
    public static final String EXTRA_FILE_BYTE_CURRENT_SIZE = "file_byte_current_size";

    /**
     * The adapters append APK_SUFFIX to the package name to find the downloaded file when a
     * download has stalled.
     */
    public static final String APK_SUFFIX = ".apk";
    public static final String WPK_SUFFIX = ".wpk";

    public static final String FLAG_FALSE = "0";
    public static final String FLAG_TRUE = "1";

    // status
    public static final int STATUS_START = 0x01;
    public static final int STATUS_PAUSE = 0x02;
    public static final int STATUS_FINISH = 0x03;
    public static final int STATUS_FAILED = 0x04;

    /**
     * final fixes only the reference; the contents stay mutable and are shared by every caller for
     * the life of the process.
     */
    public static final ArrayList<AppResourceInfo> UPDATE_APPS = new ArrayList<AppResourceInfo>();
    public static final ArrayList<AppResourceInfo> PENDING_APPS = new ArrayList<AppResourceInfo>();

    public static final ArrayList<AppResourceInfo> DOWNLOADED_APPS = new ArrayList<AppResourceInfo>();
    public static final ArrayList<AppResourceInfo> INSTALLED_APPS = new ArrayList<AppResourceInfo>();
    /**
     * AppUpdateIgnoreAdapter.ignoreApp appends each app the user ignores here.
     */
    public static final ArrayList<AppResourceInfo> IGNORED_APPS = new ArrayList<AppResourceInfo>();
}
