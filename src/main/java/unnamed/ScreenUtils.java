/*
 * Reads the screen size in pixels and the status bar height, from the resources of a given context
 * or from the system resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return statusBarHeight(context.getResources());
    }

    public static int getStatusBarHeight() {
        // Resources.getSystem needs no context and holds only framework resources, which is enough
        // because the dimen is looked up in the android package.
        return statusBarHeight(Resources.getSystem());
    }

    private static int statusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such dimen exists, and the height is then reported as 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
