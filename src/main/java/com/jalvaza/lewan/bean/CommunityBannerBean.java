package com.jalvaza.lewan.bean;

/**
 * A picture of the community carousel, opening an article.
 */
public class CommunityBannerBean {
    private String id;
    private String pic_url;

    public String getId() {
        return id;
    }

    public String getPic_url() {
        return pic_url;
    }
}
