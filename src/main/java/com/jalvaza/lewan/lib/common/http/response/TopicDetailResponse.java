/*
 * Response with one TopicInfo in data and, separately, a list of GameListItemInfo games in list;
 * getData and getList read them.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.dao.TopicInfo;
import java.util.List;

public class TopicDetailResponse extends BaseResponse {
    private TopicInfo data;
    private List<GameListItemInfo> list;

    public TopicInfo getData() {
        return data;
    }

    public List<GameListItemInfo> getList() {
        return list;
    }
}
