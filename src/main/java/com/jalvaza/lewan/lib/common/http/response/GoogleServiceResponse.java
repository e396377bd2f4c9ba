/*
 * Response whose whole payload is a single string in data.
 */
package com.jalvaza.lewan.lib.common.http.response;

public class GoogleServiceResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
