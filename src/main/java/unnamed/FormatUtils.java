package unnamed;

import java.text.DecimalFormat;

/**
 * Sizes and speeds as the download screens show them.
 */
public class FormatUtils {

    /** Megabytes to two decimals. */
    public static final DecimalFormat SIZE_FORMAT = new DecimalFormat("0.00");

    public static String format(DecimalFormat format, double value) {
        return format.format(value);
    }

    /** A speed given in KB/s. */
    public static String formatSpeed(int kbPerSecond) {
        return kbPerSecond >= 1024 ? SIZE_FORMAT.format(kbPerSecond / 1024d) + "MB/s" : kbPerSecond + "KB/s";
    }
}
