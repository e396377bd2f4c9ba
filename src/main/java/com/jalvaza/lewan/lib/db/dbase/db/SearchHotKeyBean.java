package com.jalvaza.lewan.lib.db.dbase.db;

import java.io.Serializable;

/**
 * A search keyword: a hot one from the server (type 1) or one of this user's searches (type 2).
 */
public class SearchHotKeyBean implements Serializable {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
