package unnamed;

/**
 * Held by the download manager for later use; nothing is asked of it yet.
 */
public class DownloadHelper {
}
