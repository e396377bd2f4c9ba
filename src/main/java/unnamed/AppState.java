package unnamed;

/**
 * Whether the main screen has been shown in this process.
 */
public class AppState {
    public static boolean isVisible;
}
