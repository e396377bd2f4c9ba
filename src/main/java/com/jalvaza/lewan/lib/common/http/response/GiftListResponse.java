/*
 * Response that carries a page of GiftListItemInfo items in data together with an isContinue
 * integer; both have getters and no setters.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import java.util.List;

public class GiftListResponse extends BaseResponse {
    private int isContinue;
    private List<GiftListItemInfo> data;

    public int getIsContinue() {
        return isContinue;
    }

    public List<GiftListItemInfo> getData() {
        return data;
    }
}
