package unnamed;

/**
 * How often the user starts a game from the download manager.
 */
public class LaunchStats {
    public static int count;
}
