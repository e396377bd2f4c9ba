package unnamed;

/**
 * What a DoubleTapListener reports once its taps are counted.
 */
public interface TapCallback {

    void onSingleTap();

    void onDoubleTap();
}
