package com.jalvaza.lewan.lib.entity;

import java.io.Serializable;

/**
 * How many of this user's replies and praises are unread.
 */
public class NewsStatusEntity implements Serializable {
    private int reply_count;
    private int praise_count;

    public int getReply_count() {
        return reply_count;
    }

    public int getPraise_count() {
        return praise_count;
    }
}
