package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import android.net.Uri;
import android.text.TextUtils;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * What the device knows of installed apps: whether one is there, its version, how to start it.
 */
public class ApkUtils {

    /**
     * A file path for a picked or captured file: a file Uri's own path, or a copy of the content
     * in the cache.
     */
    public static String getRealPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "upload_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    }

    public static String getVersionName(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
    }

    /** The app's launcher activity, or null when it has none. */
    public static String getLaunchActivity(Context context, String packageName) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        return found.isEmpty() ? null : found.get(0).activityInfo.name;
    }

    /** Starts the activity of the app in a new task. */
    public static Intent getLaunchIntent(Context context, String packageName, String activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** True when the installed app is older than the server's version of it. */
    public static boolean hasUpdate(Context context, String packageName, GameListItemInfo info) {
        try {
            return getVersionCode(context, packageName) < Integer.parseInt(info.getVersion_code());
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** The package of an APK file, or null when it does not parse. */
    public static PackageInfo getArchivePackageInfo(Context context, String path) {
        return context.getPackageManager().getPackageArchiveInfo(path, 0);
    }

    /** A size in bytes, as text, shown in megabytes ("0.00M"); text that is no number shows 0. */
    public static String formatFileSize(String size) {
        double bytes;
        try {
            bytes = Double.parseDouble(size);
        } catch (RuntimeException e) {
            bytes = 0;
        }
        return FormatUtils.format(FormatUtils.SIZE_FORMAT, bytes / 1048576d) + "M";
    }

    /** The package a downloaded file is named after: the file name less its extension. */
    public static String getPackageFromFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** Forgets that the app is installed. */
    public static void removeInstalled(String packageName) {
        Iterator<AppResourceInfo> apps = UpdateConstants.INSTALLED_APPS.iterator();
        while (apps.hasNext()) {
            if (TextUtils.equals(apps.next().appPackName, packageName)) {
                apps.remove();
            }
        }
    }
}
