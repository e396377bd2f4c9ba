/*
 * Server answer for the search hot keys: the fields shared by every BaseResponse, plus a list of
 * SearchHotKeyBean entries that getData returns.
 */
package com.jalvaza.lewan.lib.search;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import java.util.List;

public class GameHotKeyResponse extends BaseResponse {
    private List<SearchHotKeyBean> data;

    public List<SearchHotKeyBean> getData() {
        return data;
    }
}
