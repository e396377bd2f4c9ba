package unnamed;

/**
 * What updating all apps would download, in KB: all of them, and those not yet ignored or
 * downloading.
 */
public class UpdateSizes {
    public static int totalUpdateSize;
    public static int filteredUpdateSize;
}
