/*
 * Response that carries a page of GameListItemInfo items in data with an isContinue integer, both
 * read only through getters.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import java.util.List;

public class StrategySearchResponse extends BaseResponse {
    private int isContinue;
    private List<GameListItemInfo> data;

    public int getIsContinue() {
        return isContinue;
    }

    public List<GameListItemInfo> getData() {
        return data;
    }
}
