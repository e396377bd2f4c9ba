/*
 * Keeps search keywords in the search_key table, tagged by type. insertKey removes an equal name
 * of the same type before inserting, so each keyword appears once per type, and a re-added one
 * gets the highest _id. Reads order by _id. The database is fetched through the application
 * context on each call.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.db.dbase.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search keywords by type: 1 the server's hot keywords, 2 this user's history. A keyword is kept
 * once per type, as the latest; lists come oldest first.
 */
public class SearchHotKeyBeanDB {

    private static SearchHotKeyBeanDB instance;

    public static synchronized SearchHotKeyBeanDB getInstance() {
        if (instance == null) {
            instance = new SearchHotKeyBeanDB();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance(BSApplication.getContext()).getWritableDatabase();
    }

    public List<SearchHotKeyBean> getSearchHotKeyBeanInfo(int type) {
        List<SearchHotKeyBean> keys = new ArrayList<SearchHotKeyBean>();
        Cursor cursor = db().query("search_key", new String[]{"name"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                SearchHotKeyBean key = new SearchHotKeyBean();
                key.setName(cursor.getString(0));
                // The type is copied from the argument, not read from the row, because only name
                // is selected.
                key.setType(type);
                keys.add(key);
            }
        } finally {
            cursor.close();
        }
        return keys;
    }

    public void insertKey(String name, int type) {
        String[] args = {name, String.valueOf(type)};
        // Deleting first moves a repeated keyword to the end: adding a, b, then a again under type
        // 2 lists b, a.
        db().delete("search_key", "name = ? AND type = ?", args);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        db().insert("search_key", null, values);
    }

    public void deleteSearchKeyList(int type) {
        db().delete("search_key", "type = ?", new String[]{String.valueOf(type)});
    }
}
