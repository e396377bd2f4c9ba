package unnamed;

/**
 * A view that shows a loading state while its presenter works.
 */
public interface LoadingView {

    void showLoading(int resId);

    void hideLoading();

    void simpleMethod(int code, Object data);
}
