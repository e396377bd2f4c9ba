/*
 * Holds a post page's answer: the icon and a nested Reply wrapping the reply list; either getter
 * returns null when its field was never filled.
 */
package com.jalvaza.lewan.bean;

import java.util.List;

/**
 * A post's page: the game icon and the replies.
 */
public class PostDetailBean {
    private String icon_url;
    private Reply reply;

    public String getIcon_url() {
        return icon_url;
    }

    public Reply getReply() {
        return reply;
    }

    public static class Reply {
        private List<CommunityCommentItemBean> list;

        public List<CommunityCommentItemBean> getList() {
            return list;
        }
    }
}
