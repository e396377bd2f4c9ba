/*
 * Opens the SQLite file lewan.db at version 1 and creates its six tables on first use. The DB
 * classes get the database through getInstance and read and write the tables directly. Four tables
 * have a UNIQUE package or name column, which keeps one row per item.
 */
package com.jalvaza.lewan.lib.db.dbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: saved accounts, downloads, search keywords, the launch count and the
 * games of mine the server knows, one table each.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "lewan.db", null, 1);
        this.context = context;
    }

    /** The helper of the application the context belongs to. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // A new helper is made when the stored one belongs to another application context, so
        // callers share one helper per application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, json TEXT)");
        db.execSQL("CREATE TABLE app_resource (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT UNIQUE, status INTEGER, down_id TEXT, json TEXT)");
        db.execSQL("CREATE TABLE update_app (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT UNIQUE, ignored INTEGER, json TEXT)");
        // launch_count's _id has no AUTOINCREMENT, so a row can be written at an id the caller
        // picks.
        db.execSQL("CREATE TABLE launch_count (_id INTEGER PRIMARY KEY, count INTEGER)");
        db.execSQL("CREATE TABLE my_game (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT UNIQUE)");
        db.execSQL("CREATE TABLE search_key (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
