/*
 * Stores accounts in the user_info table as JSON under a name key. The key is the account's last
 * account name, or its username when that is null. Reads return every row ordered by _id and parse
 * each one back into a UserInfo. A save either replaces or keeps the row that already has that
 * name.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.db.dbase.DatabaseHelper;

import java.util.ArrayList;

import unnamed.JsonUtils;

/**
 * The accounts used on this device, one for each account name, the latest last.
 */
public class UserInfoDB {

    private static UserInfoDB instance;

    public static synchronized UserInfoDB getInstance() {
        if (instance == null) {
            instance = new UserInfoDB();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance(BSApplication.getContext()).getWritableDatabase();
    }

    private static String nameOf(UserInfo user) {
        return user.getLastAccountName() != null ? user.getLastAccountName() : user.getUsername();
    }

    public ArrayList<UserInfo> getUserInfos() {
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        Cursor cursor = db().query("user_info", new String[]{"json"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                users.add(JsonUtils.getGson().fromJson(cursor.getString(0), UserInfo.class));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    /** Saves the account as the latest, replacing an earlier record of the same name. */
    public void saveUserInfo(UserInfo user) {
        // Delete before insert: name is UNIQUE, so a plain insert of an existing name would not be
        // stored. Removing the old row also gives the new one the highest _id, which puts it last.
        db().delete("user_info", "name = ?", new String[]{nameOf(user)});
        insert(user);
    }

    /** Saves the account only if no record of its name is there yet. */
    public void saveUserInfoUnUpdate(UserInfo user) {
        Cursor cursor = db().query("user_info", new String[]{"_id"}, "name = ?", new String[]{nameOf(user)}, null, null, null);
        try {
            // An existing row of the name is left untouched, even if its JSON differs.
            if (cursor.getCount() > 0) {
                return;
            }
        } finally {
            cursor.close();
        }
        insert(user);
    }

    public int deleteUserInfo(UserInfo user) {
        // Returns the number of rows removed, 0 or 1 since name is UNIQUE.
        return db().delete("user_info", "name = ?", new String[]{nameOf(user)});
    }

    private void insert(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("name", nameOf(user));
        values.put("json", JsonUtils.toJson2(user));
        db().insert("user_info", null, values);
    }
}
