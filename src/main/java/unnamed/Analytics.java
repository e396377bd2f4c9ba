package unnamed;

import android.content.Context;

/**
 * Page and event statistics. Nothing is recorded here: no statistics service is part of the app.
 */
public class Analytics {

    public static void onEvent(Context context, String event) {
    }

    public static void onEvent(String event, String value) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
