package com.jalvaza.lewan.bean;

/**
 * A game's screenshot on its community page.
 */
public class ScreenShotBean {
    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
}
