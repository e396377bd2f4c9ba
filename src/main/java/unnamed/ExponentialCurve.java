/*
 * Curve returning base raised to |x|, so it is symmetric and equals 1 at x = 0.
 */
package unnamed;

public class ExponentialCurve implements Curve {

    private float base;

    public ExponentialCurve(float base) {
        this.base = base;
    }

    @Override
    public float getValue(float x) {
        return (float) Math.pow(base, Math.abs(x));
    }
}
