/*
 * Inside (-1, 1) the curve returns x·k(x), where k(x) = ease(x)·(1 - strength) - 1; beyond that
 * range each unit adds one k step. With ease ≡ 1 and strength 0.5, x = 1.5 gives -0.5 + 0.5·-0.5 =
 * -0.75.
 */
package unnamed;

public class SymmetricCurve implements Curve {

    private float strength;
    private Easing easing;

    public SymmetricCurve(Easing easing, float strength) {
        this.strength = strength > 1 ? 1f : strength;
        this.easing = easing;
    }

    @Override
    public float getValue(float x) {
        int factor = x > 0f ? -1 : 1;

        if (x <= 0 && x > -1) {
            return x * (easing.ease(x) * (1f - strength) - 1f);
        } else if (x >= 0 && x < 1) {
            return x * (easing.ease(x) * (1f - strength) - 1f);
        }

        // Outside (-1, 1): add one step and recurse one unit closer to zero
        return -1 * factor * (easing.ease(x) * (1f - strength) - 1f) + getValue(x + 1 * factor);
    }
}
