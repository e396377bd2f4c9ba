package unnamed;

/**
 * A functional interface converting float to int.
 */
public interface FloatToIntCurve {
    /**
     * Converts one float to an int; implementations choose the rounding rule.
     */
    int toInt(float v);
}
