/*
 * Response that wraps one GameDetailMainInfo in data; it has no setter, and getData is the only
 * way to read it.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;

public class GameMainDetailResponse extends BaseResponse {
    private GameDetailMainInfo data;

    public GameDetailMainInfo getData() {
        return data;
    }
}
