package unnamed;

import android.os.Environment;

import com.jalvaza.lewan.lib.appli.BSApplication;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The one folder games download to, the cache folder, and what is downloading or installing now.
 */
public class DownloadPaths {

    public static final String CACHE_DIR = BSApplication.getContext().getCacheDir().getPath();

    /** Names and packages of what is downloading now. */
    public static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
    /** Hash codes of the packages being installed now. */
    public static final Set<Integer> installingHashes = Collections.synchronizedSet(new HashSet<Integer>());

    /** The download folder (made if missing), without a trailing separator. */
    public static String getDownloadDir() {
        File dir = BSApplication.getContext().getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(BSApplication.getContext().getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getPath();
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
