/*
 * Parses one InformationInfo as data, on top of BaseResponse's code and message.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.information.dao.InformationInfo;

public class ArticleDetailResponse extends BaseResponse {
    private InformationInfo data;

    public InformationInfo getData() {
        return data;
    }
}
