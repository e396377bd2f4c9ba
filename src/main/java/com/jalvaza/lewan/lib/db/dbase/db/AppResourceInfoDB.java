/*
 * Stores download records in the app_resource table, one row per package. The whole record is kept
 * as JSON, and its package, status and down_id are copied into columns only so rows can be found.
 * A write replaces the row of the same package. Each read selects by one column, orders by _id and
 * turns each JSON value back into an AppResourceInfo. The instance and the database both come from
 * the application context.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.db.dbase.DatabaseHelper;

import java.util.ArrayList;

import unnamed.JsonUtils;

/**
 * The download manager's records, one for each package, found by status or by download id.
 */
public class AppResourceInfoDB {

    private static AppResourceInfoDB instance;
    private final Context context;

    private AppResourceInfoDB(Context context) {
        this.context = context;
    }

    public static AppResourceInfoDB getInstance() {
        return getInstance(BSApplication.getContext());
    }

    public static synchronized AppResourceInfoDB getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppResourceInfoDB(context.getApplicationContext());
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public ArrayList<AppResourceInfo> getAppresourceInfo(int status) {
        return query("status = ?", String.valueOf(status));
    }

    public AppResourceInfo getAppResourceByDownId(String downId) {
        ArrayList<AppResourceInfo> found = query("down_id = ?", downId);
        // Returns the oldest matching row, or null when none has this id. The id must be the
        // decimal text that updateAppResourceInfo stores: appDownId 42 is found with "42".
        return found.isEmpty() ? null : found.get(0);
    }

    /** Saves the record, replacing the one of the same package. */
    public synchronized void updateAppResourceInfo(AppResourceInfo info) {
        ContentValues values = new ContentValues();
        values.put("package", info.appPackName);
        values.put("status", info.appStatus);
        values.put("down_id", String.valueOf(info.appDownId));
        values.put("json", JsonUtils.toJson2(info));
        // REPLACE deletes the old row of the same package and inserts a new one with a higher _id,
        // so a saved record moves to the end of every query's order.
        db().insertWithOnConflict("app_resource", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteAppResourceInfo(AppResourceInfo info) {
        db().delete("app_resource", "package = ?", new String[]{info.appPackName});
    }

    private ArrayList<AppResourceInfo> query(String where, String arg) {
        ArrayList<AppResourceInfo> infos = new ArrayList<AppResourceInfo>();
        Cursor cursor = db().query("app_resource", new String[]{"json"}, where, new String[]{arg}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                infos.add(JsonUtils.getGson().fromJson(cursor.getString(0), AppResourceInfo.class));
            }
        } finally {
            // Closed in finally, so the cursor is released even when a JSON value fails to parse.
            cursor.close();
        }
        return infos;
    }
}
