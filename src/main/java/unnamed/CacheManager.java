package unnamed;

import android.os.Environment;
import android.os.StatFs;

import com.jalvaza.lewan.lib.appli.BSApplication;

import java.io.File;

/**
 * The phone's storage (free and total bytes of the internal store and of the SD card) and the
 * app's caches, which clearCache empties.
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public long getRomFree() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public long getRomTotal() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }

    public long getSdcardFree() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public long getSdcardTotal() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getTotalBytes();
    }

    /** Empties the app's cache directories: the image cache among them. */
    public void clearCache() {
        clear(BSApplication.getContext().getCacheDir());
        clear(BSApplication.getContext().getExternalCacheDir());
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            clear(child);
            child.delete();
        }
    }
}
