/*
 * Curve that scales x by the negated factor; with factor 2, x = 3 gives -6.
 */
package unnamed;

/**
 * f(x) = -ax
 */
public class NegativeLinearCurve implements Curve {

    private float factor = 0f;

    public NegativeLinearCurve(float factor) {
        this.factor = factor;
    }

    @Override
    public float getValue(float x) {
        return -x * factor;
    }
}
