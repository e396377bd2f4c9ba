package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.db.dbase.DatabaseHelper;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.util.List;

/**
 * The app's database as the download and update screens use it: download records and the
 * updatable apps.
 */
public class DownloadProvider {

    private static DownloadProvider instance;
    private final Context context;

    private DownloadProvider(Context context) {
        this.context = context;
    }

    public static synchronized DownloadProvider getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DownloadProvider(context.getApplicationContext());
        }
        return instance;
    }

    /** The database; every index opens the app's one database. */
    public SQLiteDatabase getDatabase(int index) {
        return DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /** Forgets the download record of the package. */
    public void removeByPackage(SQLiteDatabase db, String packageName) {
        db.delete("app_resource", "package = ?", new String[]{packageName});
    }

    public void deleteUpdate(SQLiteDatabase db, String packageName) {
        db.delete("update_app", "package = ?", new String[]{packageName});
    }

    /** Saves the updatable apps with whether each is ignored. */
    public void updateApps(SQLiteDatabase db, List<AppResourceInfo> apps) {
        for (AppResourceInfo app : apps) {
            ContentValues values = new ContentValues();
            values.put("package", app.appPackName);
            values.put("ignored", app.Ignored);
            values.put("json", JsonUtils.toJson2(app));
            db.insertWithOnConflict("update_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
