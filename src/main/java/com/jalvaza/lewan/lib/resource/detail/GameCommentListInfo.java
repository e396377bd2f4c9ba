/*
 * Holds one comment and, under reply, the replies shown with it. The reply holder and its list are
 * both made on first read, so getReply().getList() never returns null and callers can loop over it
 * or add to it without checks.
 */
package com.jalvaza.lewan.lib.resource.detail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a game, with the first of its replies.
 */
public class GameCommentListInfo implements Serializable {
    private String id;
    private String uid;
    private String nickname;
    private String avatar_url;
    private String content;
    private int star;
    private String create_time;
    private Reply reply;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getContent() {
        return content;
    }

    public int getStar() {
        return star;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Creates an empty Reply when none was stored and keeps it, so later calls return that same
     * object.
     */
    public Reply getReply() {
        if (reply == null) {
            reply = new Reply();
        }
        return reply;
    }

    public static class Reply implements Serializable {
        private List<GameCommentListInfo> list;
        /**
         * more_count is the one field with a setter here, so callers can change it after the
         * object is built.
         */
        private int more_count;

        public List<GameCommentListInfo> getList() {
            if (list == null) {
                list = new ArrayList<GameCommentListInfo>();
            }
            return list;
        }

        public int getMore_count() {
            return more_count;
        }

        public void setMore_count(int more_count) {
            this.more_count = more_count;
        }
    }
}
