/*
 * Holds a category's id, name, type number and icon address, read only through getters; the class
 * has no setters.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import java.io.Serializable;

/**
 * A game category or label.
 */
public class CategorySubBean implements Serializable {
    private String cid;
    private String name;
    private int type;
    private String icon_url;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
