/*
 * A serializable article record whose fields are all strings, including the favorite flag and the
 * creation date, so callers must interpret them. Only the id can be set after creation; every
 * other field is read-only.
 */
package com.jalvaza.lewan.lib.information.dao;

import java.io.Serializable;

/**
 * An article (news, activity or strategy).
 */
public class InformationInfo implements Serializable {
    private String id;
    private String title;
    private String pic_url;
    private String share_url;
    /**
     * A String, not a boolean, so callers compare its text to decide whether the article is a
     * favorite.
     */
    private String is_favorite;
    private String description;
    private String create_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public String getDescription() {
        return description;
    }

    public String getCreate_date() {
        return create_date;
    }
}
