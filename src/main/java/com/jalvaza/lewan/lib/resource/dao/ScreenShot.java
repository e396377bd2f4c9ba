/*
 * Holds one picture's address and its width and height. The ints stay 0 when unset, so a ratio
 * computed from them needs a zero check.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;

/**
 * A screenshot of a game.
 */
public class ScreenShot implements Serializable {
    private String pic_url;
    private int width;
    private int height;

    public String getPic_url() {
        return pic_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
