/*
 * Shrinks pages vertically and fades them as they slide away from the pager's center, down to 0.90
 * at one page width or more.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleAlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.90f;
    private static final float MIN_ALPHA = 0.90f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {    // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        } else if (position <= 0) {      // [-1,0]
            // Scale and alpha both fall linearly from 1 at the center to 0.90 one page away.
            // Example: position -0.5 gives 0.90 + 0.5 × 0.10 = 0.95 for both. Only the Y scale
            // changes, so the page width stays the same.
            float factor = MIN_SCALE+(1-Math.abs(position))*(1-MIN_SCALE);
            float alphaFactor = MIN_ALPHA+(1-Math.abs(position))*(1-MIN_ALPHA);
            view.setScaleY(factor);
            view.setAlpha(alphaFactor);
        } else if (position <= 1) {    // (0,1]
            // Fade the page out.
            float factor = MIN_SCALE+(1-Math.abs(position))*(1-MIN_SCALE);
            float alphaFactor = MIN_ALPHA+(1-Math.abs(position))*(1-MIN_ALPHA);
            view.setScaleY(factor);
            view.setAlpha(alphaFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
