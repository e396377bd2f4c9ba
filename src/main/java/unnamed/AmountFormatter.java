package unnamed;

/**
 * Money amounts in yuan, to two decimals as the size figures are.
 */
public class AmountFormatter {

    public static String format(double amount) {
        return FormatUtils.format(FormatUtils.SIZE_FORMAT, amount);
    }
}
