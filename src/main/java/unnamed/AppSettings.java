package unnamed;

/**
 * The device and build values sent with requests. BSApplication fills them when the app starts,
 * before ApiUrls is first loaded.
 */
public class AppSettings {
    public static String CHANNEL_ID;
    public static String IMEI;
    public static String VERSION_NAME;
    public static int VERSION_CODE;
    public static String machine;
    public static String clientType = "android";
    public static int screenWidth;
    public static int screenHeight;
}
