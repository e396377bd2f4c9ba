package unnamed;

/**
 * Hears how many apps can be updated. currentPage is the manager tab on show (2: the ignored
 * apps).
 */
public abstract class UpdateCountCallback {

    public static int currentPage;

    public abstract void onUpdateCountChanged(int count);
}
