package unnamed;

import java.io.File;

/**
 * Whether the download folder has room.
 */
public class StorageUtils {

    /** True when size bytes, times factor (an archive unpacks to about twice), do not fit. */
    public static boolean isSpaceNotEnough(long size, int factor) {
        return new File(DownloadPaths.getDownloadDir()).getUsableSpace() < size * factor;
    }
}
