/*
 * Response whose payload is a list of keyword strings in data.
 */
package com.jalvaza.lewan.lib.common.http.response;

import java.util.List;

public class HotKeywordsResponse extends BaseResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
