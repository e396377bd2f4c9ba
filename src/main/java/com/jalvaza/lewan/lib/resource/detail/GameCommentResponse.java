/*
 * Extends BaseResponse with the fields one page of comments or replies needs: a star summary, hot
 * and normal comment lists, and two continuation values. CommentsActivity reads isContinue and
 * GameCommentActivity reads more_count to decide whether the more button shows.
 */
package com.jalvaza.lewan.lib.resource.detail;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.resource.dao.StarLevel;

import java.util.List;

/**
 * A page of a game's comments (or of one comment's replies), with the game's rating.
 */
public class GameCommentResponse extends BaseResponse {
    private StarStat star_stat;
    private List<GameCommentListInfo> hot_list;
    private List<GameCommentListInfo> data;
    private int more_count;
    private int isContinue;

    public StarStat getStar_stat() {
        return star_stat;
    }

    public List<GameCommentListInfo> getHot_list() {
        return hot_list;
    }

    public List<GameCommentListInfo> getData() {
        return data;
    }

    public int getMore_count() {
        return more_count;
    }

    public int getIsContinue() {
        return isContinue;
    }

    /**
     * The average is a String while the total is an int, so only the total can be used in
     * arithmetic as it is.
     */
    public static class StarStat {
        private String average;
        private int user_total;
        private List<StarLevel> star_level;

        public String getAverage() {
            return average;
        }

        public int getUser_total() {
            return user_total;
        }

        public List<StarLevel> getStar_level() {
            return star_level;
        }
    }
}
