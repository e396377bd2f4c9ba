/*
 * Holds one strategy article for a list, with getters only; all six fields are strings,
 * create_date included, so any date parsing or formatting is left to the caller.
 */
package com.jalvaza.lewan.bean;

/**
 * A strategy article as the community lists it.
 */
public class CommunityStrategyInfo {
    private String id;
    private String title;
    private String pic_url;
    private String description;
    private String type_name;
    private String create_date;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getDescription() {
        return description;
    }

    public String getType_name() {
        return type_name;
    }

    public String getCreate_date() {
        return create_date;
    }
}
