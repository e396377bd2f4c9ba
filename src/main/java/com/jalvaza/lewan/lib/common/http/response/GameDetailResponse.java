/*
 * Response that wraps one GameListItemInfo in data, exposed only through getData.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

public class GameDetailResponse extends BaseResponse {
    private GameListItemInfo data;

    public GameListItemInfo getData() {
        return data;
    }
}
