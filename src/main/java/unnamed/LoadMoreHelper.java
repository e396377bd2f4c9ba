package unnamed;

/**
 * Held by the paged list pages for later use; nothing is asked of it yet.
 */
public class LoadMoreHelper {
}
