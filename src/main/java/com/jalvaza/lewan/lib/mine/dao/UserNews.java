/*
 * Serializable record for a reply item, holding a nickname, original and reply text, a time
 * string, an avatar URL and a resource id, all stored as strings. Only the id is converted when
 * read, by getId.
 */
package com.jalvaza.lewan.lib.mine.dao;

import android.text.TextUtils;

import java.io.Serializable;

public class UserNews implements Serializable {
    private String id;
    private String reply_nickname;
    private String content;
    private String reply_content;
    private String time_h;
    private String avatar_url;
    private String resource_id;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }

    public String getTime_h() {
        return time_h;
    }

    public void setTime_h(String time_h) {
        this.time_h = time_h;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    /**
     * Parses the stored string on each call: "123" gives 123, while null, empty or non-numeric
     * text such as "12a" gives -1. Callers therefore get -1 instead of an exception.
     */
    public long getId() {
        if (!TextUtils.isEmpty(id)) {
            try {
                return Long.parseLong(id);
            } catch (NumberFormatException e) {
            }
        }
        return -1;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }
}
