/*
 * Response for a recommendation page with four read-only parts. Two of them, banner and
 * best_recommend_slideshow, are lists of GameListItemInfo, list holds GameBlock sections, and
 * must_play_list is a single block.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.dao.GameBlock;
import java.util.List;

public class RecommendResponse extends BaseResponse {
    private List<GameListItemInfo> banner;
    private List<GameListItemInfo> best_recommend_slideshow;
    private List<GameBlock> list;
    /**
     * Unlike list, this field is one GameBlock, not a list of them.
     */
    private GameBlock must_play_list;

    public List<GameListItemInfo> getBanner() {
        return banner;
    }

    public List<GameListItemInfo> getBest_recommend_slideshow() {
        return best_recommend_slideshow;
    }

    public List<GameBlock> getList() {
        return list;
    }

    public GameBlock getMust_play_list() {
        return must_play_list;
    }
}
