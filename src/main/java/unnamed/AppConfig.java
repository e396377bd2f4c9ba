package unnamed;

/**
 * App-wide state and settings.
 */
public class AppConfig {

    /** Appended to the version sent with requests. */
    public static String VERSION_SUFFIX = "";

    /** The current connection, as ConnectionUtils.getNetworkType gives it: -1 when offline. */
    public static int networkType = -1;

    public static int connectTimeout = 15000;
    public static int readTimeout = 15000;
    public static int selfUpdateState;

    public static boolean mainPageVisible;
    public static boolean mainPageResumed;
    public static boolean detailVisible;
    public static boolean findPageShown;

    /** -1: launches are not counted, only the count's record is made; otherwise they are counted and reported. */
    public static int LAUNCH_TRACKING = 0;

    /**
     * The url with its scheme, host and port replaced by the one setting that points every server
     * the app names at another one: the system property lewan.server (e.g.
     * "http://127.0.0.1:8080"). Unset, requests go to the hosts the code names.
     */
    public static String rewrite(String url) {
        String server = System.getProperty("lewan.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int path = url.indexOf('/', start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
