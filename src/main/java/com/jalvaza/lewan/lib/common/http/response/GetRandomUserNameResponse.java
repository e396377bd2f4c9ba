/*
 * Response that wraps one UserInfo in data, readable only through getData.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.account.dao.UserInfo;

public class GetRandomUserNameResponse extends BaseResponse {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
