/*
 * Search result response: an ArrayList of GameListItemInfo in data, plus total and isContinue
 * integers, each read through its own getter. getData returns the concrete ArrayList type rather
 * than List.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import java.util.ArrayList;
import java.util.List;

public class GameSearchResponse extends BaseResponse {
    private int total;
    private int isContinue;
    private ArrayList<GameListItemInfo> data;

    public int getTotal() {
        return total;
    }

    public int getIsContinue() {
        return isContinue;
    }

    public ArrayList<GameListItemInfo> getData() {
        return data;
    }
}
