/*
 * Response that wraps one GiftListItemInfo in data, returned by getData.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

public class ReceiveGiftResponse extends BaseResponse {
    private GiftListItemInfo data;

    public GiftListItemInfo getData() {
        return data;
    }
}
