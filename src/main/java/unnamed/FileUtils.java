package unnamed;

import java.io.File;

public class FileUtils {

    /** Deletes the file if there is one; a null path is nothing to delete. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
