/*
 * Response that carries two TopicInfo lists, header and data, plus an isContinue integer; each is
 * read through its own getter and none has a setter.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.resource.dao.TopicInfo;
import java.util.List;

public class TopicListResponse extends BaseResponse {
    private int isContinue;
    private List<TopicInfo> header;
    private List<TopicInfo> data;

    public int getIsContinue() {
        return isContinue;
    }

    public List<TopicInfo> getHeader() {
        return header;
    }

    public List<TopicInfo> getData() {
        return data;
    }
}
