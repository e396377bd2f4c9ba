/*
 * Response that carries a page of UserNews entries in list and the isContinue integer sent with
 * it; both fields are read-only here.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.mine.dao.UserNews;
import java.util.List;

public class CommentResponse extends BaseResponse {
    private int isContinue;
    private List<UserNews> list;

    public int getIsContinue() {
        return isContinue;
    }

    public List<UserNews> getList() {
        return list;
    }
}
