package unnamed;

/**
 * Similar to {@link NegativeLinearCurve} but the returned values will be clamped between -90 and 90 degree
 * and to the given limit.
 */
public class ClampedCurve implements Curve {

    private float scale, limit;

    public ClampedCurve(float scaleFactor, float limit) {
        this.scale = scaleFactor;
        // The absolute value is stored, so a negative limit still bounds both signs.
        this.limit = Math.abs(limit);
    }

    @Override
    public float getValue(float x) {
        float result = -x * scale;

        // Values are first pulled just inside ±90 and then capped by limit. For example, scale 2
        // with x = -50 gives 100, then 89.9999, then the limit.
        if (result >= 90 || result <= -90) {
            result = result >= 90 ? 89.9999f : -89.9999f;
        }
        if (result >= limit) {
            result = limit;
        }
        if (result <= -limit) {
            result = -limit;
        }

        return result;
    }
}
