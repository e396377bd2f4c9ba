package unnamed;

import java.math.BigDecimal;

public class CommonUtils {

    /** The scheme and host of the address, with a closing "/". */
    public static String getBaseUrl(String url) {
        int start = url.indexOf("://");
        int path = url.indexOf('/', start < 0 ? 0 : start + 3);
        return (path < 0 ? url : url.substring(0, path)) + "/";
    }

    /**
     * a and b combined by operation (1 add, 2 subtract, 3 divide, else multiply), rounded to
     * scale places with the rounding mode (a BigDecimal.ROUND_* number).
     */
    public static double compute(int operation, int scale, int roundingMode, BigDecimal a, BigDecimal b) {
        BigDecimal result;
        switch (operation) {
            case 1:
                result = a.add(b);
                break;
            case 2:
                result = a.subtract(b);
                break;
            case 3:
                result = b.signum() == 0 ? BigDecimal.ZERO : a.divide(b, scale, roundingMode);
                break;
            default:
                result = a.multiply(b);
        }
        return result.setScale(scale, roundingMode).doubleValue();
    }
}
