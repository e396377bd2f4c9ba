/*
 * Serializable record for a praise item, holding two nicknames, content, a time string, an avatar
 * URL and a resource id as strings. Only getId converts its value.
 */
package com.jalvaza.lewan.lib.mine.dao;

import android.text.TextUtils;

import java.io.Serializable;

public class UserPraiseNews implements Serializable {

    private String id;
    private String nickname;
    private String praise_nickname;
    private String time_h;
    private String avatar_url;
    private String resource_id;
    private String content;

    /**
     * Follows the same rule as UserNews.getId: "7" returns 7, and null, empty or "x7" returns -1.
     * Digits beyond the long range also fail to parse and return -1.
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPraise_nickname() {
        return praise_nickname;
    }

    public void setPraise_nickname(String praise_nickname) {
        this.praise_nickname = praise_nickname;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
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
}
