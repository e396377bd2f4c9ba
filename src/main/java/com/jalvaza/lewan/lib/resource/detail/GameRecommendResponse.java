/*
 * Extends BaseResponse with a single list of games; getData returns it as stored, which is null
 * when absent.
 */
package com.jalvaza.lewan.lib.resource.detail;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import java.util.List;

public class GameRecommendResponse extends BaseResponse {
    private List<GameListItemInfo> data;

    public List<GameListItemInfo> getData() {
        return data;
    }
}
