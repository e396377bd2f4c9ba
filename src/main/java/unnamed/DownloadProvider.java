package unnamed;

import com.jalvaza.lewan.lib.mine.ui.Game_HallMyGameInfo;
import java.util.ArrayList;
import android.database.Cursor;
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

    /** The downloaded apps' records. */
    public ArrayList<AppResourceInfo> queryAllApps(SQLiteDatabase db) {
        ArrayList<AppResourceInfo> apps = new ArrayList<AppResourceInfo>();
        Cursor cursor = db.query("app_resource", new String[]{"json"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                apps.add(JsonUtils.getGson().fromJson(cursor.getString(0), AppResourceInfo.class));
            }
        } finally {
            cursor.close();
        }
        return apps;
    }

    /** Remembers a game of mine that the server knows. */
    public void saveGameInfo(SQLiteDatabase db, Game_HallMyGameInfo game) {
        ContentValues values = new ContentValues();
        values.put("package", game.getPackage_name());
        db.insertWithOnConflict("my_game", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The packages saveGameInfo kept, in the order saved. */
    public List<String> queryMyGames(SQLiteDatabase db) {
        List<String> packages = new ArrayList<String>();
        Cursor cursor = db.query("my_game", new String[]{"package"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return packages;
    }

    /** How often the main screen started, or null before the first count. */
    public String getLaunchCount(SQLiteDatabase db) {
        Cursor cursor = db.query("launch_count", new String[]{"count"}, "_id = 1", null, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Creates the count at 0 if there is none. */
    public void insertLaunchCount(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("count", 0);
        db.insertWithOnConflict("launch_count", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void incrementLaunchCount(SQLiteDatabase db) {
        insertLaunchCount(db);
        db.execSQL("UPDATE launch_count SET count = count + 1 WHERE _id = 1");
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
