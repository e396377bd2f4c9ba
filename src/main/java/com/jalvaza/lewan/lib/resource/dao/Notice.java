/*
 * Holds a notice's uuid, title and content as strings, read through getters only; nothing here
 * sets them.
 */
package com.jalvaza.lewan.lib.resource.dao;

/**
 * A notice shown once at start-up.
 */
public class Notice implements java.io.Serializable {
    private String uuid;
    private String title;
    private String content;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
