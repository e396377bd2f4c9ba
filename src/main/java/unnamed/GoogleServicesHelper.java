/*
 * Checks whether the package com.google.android.gms is installed and shows a toast when it is not,
 * returning the result to the caller. One shared instance holds the application context.
 */
package unnamed;

import android.content.Context;

/**
 * Tells the user when a game needs Google services that this device lacks.
 */
public class GoogleServicesHelper {

    private static GoogleServicesHelper instance;
    private final Context context;

    private GoogleServicesHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleServicesHelper getInstance(Context context) {
        // A context whose application context differs from the held one replaces the shared
        // instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleServicesHelper(context);
        }
        return instance;
    }

    public boolean check() {
        boolean installed = ApkUtils.isInstalled(context, "com.google.android.gms");
        if (!installed) {
            ToastUtils.show(context, com.jalvaza.lewan.lib.R.string.need_google_services);
        }
        return installed;
    }
}
