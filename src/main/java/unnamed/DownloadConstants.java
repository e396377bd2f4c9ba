/*
 * Holds shared values for the download code: record status values stored in
 * AppResourceInfo.appStatus, the task tag keys createTask sets, the actions and extra keys
 * DownloadBroadcaster puts on local broadcasts, and the size threshold and space factors that
 * startDownload and createTask compare against.
 */
package unnamed;

public class DownloadConstants {

    public static final String ONE_STRING = "1";

    /**
     * startDownload passes this factor to StorageUtils.isSpaceNotEnough for every file type other
     * than .wpk, which uses WPK_SPACE_FACTOR instead.
     */
    public static final int APK_SPACE_FACTOR = 1;

    public static final int WPK_SPACE_FACTOR = 2;

    public static final int VALUE_THREE = 3;

    public static final int VALUE_FOUR = 4;

    /**
     * Equals Integer.MAX_VALUE; createTask picks the long-count listener only when FileMaxSize is
     * strictly greater. Unlike the final fields it can be reassigned at run time.
     */
    public static long MAX_INT_LONG = 2147483647L;

    public static long MAX_HALF_INT_LONG = 1073741823L;

    public static final int CODE_ZERO = 0;

    /**
     * loadDownloadList puts records with status 1, -2, -1 or 2 into the downloading list and those
     * with 1001 or 1002 into the pending list; 1003 is loaded by neither.
     */
    public static final int STATUS_WAITING = 1;

    public static final int STATUS_DOWNLOADING = 2;

    public static final int STATUS_PAUSED = -2;

    public static final int STATUS_FAILED = -1;

    /**
     * A record whose appFileStatus equals this is skipped by both loops in loadDownloadList; new
     * and restored records get CODE_ZERO instead.
     */
    public static final int CODE_1000 = 1000;

    public static final int STATUS_DOWNLOADED = 1001;

    public static final int STATUS_INSTALLED = 1002;

    public static final int STATUS_INSTALLING = 1003;

    public static final int CODE_1004 = 1004;

    public static final int CODE_NEG_ONE_ALT = -1;

    public static final int CODE_SEVEN = 7;

    public static final int CODE_TEN = 10;

    public static final int CODE_ZERO_U = 0;

    public static final int CODE_ONE_V = 1;

    public static boolean sFlagA = false;

    public static boolean sFlagB = false;

    public static final String PACKAGE_NAME = "com.jalvaza.lewan";

    /**
     * Keys for BaseDownloadTask.setTag; createTask stores the package name under 916 and the
     * package name plus file type under 655.
     */
    public static final int TAG_FILE_NAME = 655;

    public static final int TAG_PACKAGE_NAME = 916;

    public static final String EXTRA_DOWNLOAD_FILENAME = "extra_download_filename";

    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";

    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    /**
     * DownloadBroadcaster sends these actions through LocalBroadcastManager, so only receivers
     * registered there in this process get them.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";

    public static final String ACTION_DOWNLOAD_PENDING = "android.intent.action.DOWNLOAD_PENDING";

    public static final String ACTION_DOWNLOAD_PROGRESS = "android.intent.action.DOWNLOAD_PROGRESS";

    public static final String ACTION_DOWNLOAD_FAILED = "android.intent.action.DOWNLOAD_FAILED";

    public static final String ACTION_DOWNLOAD_PAUSED = "android.intent.action.DOWNLOAD_PAUSED";

    public static final String ACTION_DOWNLOAD_NOTIFICATION_CLICKED = "android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED";

    public static final String EXTRA_DOWNLOAD_CURR_BYTES = "extra_download_curr_bytes";

    public static final String EXTRA_DOWNLOAD_TOTAL_BYTES = "extra_download_total_bytes";

    public static final String EXTRA_DOWNLOAD_REASON = "extra_download_reason";

    public static final String ACTION_DOWNLOAD_STATE_COMPLETED = "com.lectek.action.downloadStateCompleted";

    public static final String ACTION_DOWNLOAD_STATE_CHANGE = "com.lectek.action.downloadStateChange";

    public static final String ACTION_DOWNLOAD_STATE_CHANGE_FINISH = "action_download_state_change_finish";

    public static final String ACTION_UNZIP = "com.lectek.action.unzip";

    public static final String EXTRA_APP_NAME = "app_name";

    /**
     * EXTRA_STATUS and EXTRA_STATUS_ALT are the same key, so writing both into one Intent keeps
     * only the later value.
     */
    public static final String EXTRA_STATUS = "status";

    public static final String EXTRA_ID = "id";

    public static final String EXTRA_STATUS_ALT = "status";

    /**
     * startDownload compares fileType, built as a dot plus the server file type, against
     * SUFFIX_WPK.
     */
    public static final String SUFFIX_APK = ".apk";

    public static final String SUFFIX_WPK = ".wpk";

    public static final String CODE_ZERO_STR = "0";
}
