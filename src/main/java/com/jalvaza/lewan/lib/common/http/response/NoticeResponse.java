/*
 * Response that carries a list of Notice entries in data, exposed by getData.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.resource.dao.Notice;
import java.util.List;

public class NoticeResponse extends BaseResponse {
    private List<Notice> data;

    public List<Notice> getData() {
        return data;
    }
}
