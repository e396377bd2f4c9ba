package unnamed;

/**
 * Maps an input x to a curve value; implementations define the shape.
 */
public interface Curve {

    /**
     * Returns the value for any value of x.
     */
    float getValue(float x);
}
