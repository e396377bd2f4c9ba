/*
 * Response that carries a list of TopicInfo entries in data, read through getData.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.resource.dao.TopicInfo;
import java.util.List;

public class TopicRecommendListResponse extends BaseResponse {
    private List<TopicInfo> data;

    public List<TopicInfo> getData() {
        return data;
    }
}
