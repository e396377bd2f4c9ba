package unnamed;

import android.view.View;

/**
 * Implementations change properties of the given view for the position it is given.
 */
public interface PageTransformer {
    /**
     * Apply a property transformation to the given <code>page</code>.
     *
     * @param page     Apply the transformation to this page
     * @param position Position of the page
     */
    void transformPage(View page, float position);
}
