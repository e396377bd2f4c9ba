/*
 * Response that carries a page of CommonNews entries in data with an isContinue integer, both read
 * only through getters.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import java.util.List;

public class UserNewsResponse extends BaseResponse {
    private int isContinue;
    private List<CommonNews> data;

    public int getIsContinue() {
        return isContinue;
    }

    public List<CommonNews> getData() {
        return data;
    }
}
