package unnamed;

/**
 * Returns the eased value for the input; implementations define the shape.
 */
public interface Easing {
    /**
     * @param value The value for which an easing will be performed.
     */
    float ease(float value);
}
