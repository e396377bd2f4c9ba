package unnamed;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

public class AppResourceUtils {

    /** A finished download installs unless its package is already being installed. */
    public static boolean canInstall(AppResourceInfo info) {
        return info != null && info.appPackName != null && !DownloadPaths.installingHashes.contains(info.appPackName.hashCode());
    }
}
