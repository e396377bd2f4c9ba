package unnamed;

import android.content.Context;

/**
 * How often the user starts a game from the download manager (count), and how often the main
 * screen started: recorded, and reported to the server as an active launch.
 */
public class LaunchStats {
    public static int count;

    public static void record(Context context, String launches) {
        PrefsUtils.put(context, "launch_stats", "launch_count", launches);
    }

    public static void report(Context context) {
        ApiRequests.StatApi.reportActive();
    }
}
