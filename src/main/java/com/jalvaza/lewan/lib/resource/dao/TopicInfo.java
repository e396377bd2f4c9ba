/*
 * Holds a topic's id, name, picture address and description as strings. TopicDetailActivity takes
 * one either from an intent extra or from its detail response to fill its header.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;

/**
 * A topic: a named collection of games.
 */
public class TopicInfo implements Serializable {
    private String id;
    private String name;
    private String pic_url;
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getDescription() {
        return description;
    }
}
