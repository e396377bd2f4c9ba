/*
 * Parses a page of GameListItemInfo as data, plus the int isContinue, on top of BaseResponse's
 * code and message; it has getters only.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import java.util.ArrayList;
import java.util.List;

public class CategoryItemResponse extends BaseResponse {
    private int isContinue;
    private ArrayList<GameListItemInfo> data;

    public int getIsContinue() {
        return isContinue;
    }

    public ArrayList<GameListItemInfo> getData() {
        return data;
    }
}
