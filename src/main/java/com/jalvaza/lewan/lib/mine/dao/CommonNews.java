/*
 * A serializable, read-only message record. The time is an unparsed string and the read flag is an
 * int rather than a boolean.
 */
package com.jalvaza.lewan.lib.mine.dao;

import java.io.Serializable;

/**
 * A message to this user.
 */
public class CommonNews implements Serializable {
    private String message_id;
    private String title;
    private String icon_url;
    private String time;
    private int is_read;

    public String getMessage_id() {
        return message_id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getTime() {
        return time;
    }

    public int getIs_read() {
        return is_read;
    }
}
