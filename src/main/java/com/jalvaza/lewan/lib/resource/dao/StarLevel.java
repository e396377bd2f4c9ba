package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;

/**
 * The share of raters who gave one star level.
 */
public class StarLevel implements Serializable {
    private int level;
    private int percentage;
    private String user_count;

    public int getLevel() {
        return level;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getUser_count() {
        return user_count;
    }
}
