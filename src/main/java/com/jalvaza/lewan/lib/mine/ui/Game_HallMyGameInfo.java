package com.jalvaza.lewan.lib.mine.ui;

import java.io.Serializable;

/**
 * A game of mine as the server knows it: its package and whether there is news of it.
 */
public class Game_HallMyGameInfo implements Serializable {
    private String package_name;

    public String getPackage_name() {
        return package_name;
    }
}
