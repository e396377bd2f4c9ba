/*
 * Linear easing that peaks at 1 for input 0 and falls to 1 - blend at ±1.
 */
package unnamed;

public class BlendCurve implements Easing {

    private float blend;

    public BlendCurve(float blendStrength) {
        this.blend = blendStrength;
    }

    @Override
    public float ease(float value) {
        return 1 - blend + blend * (1 - Math.abs(value));
    }
}
