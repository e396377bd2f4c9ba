/*
 * Response that carries a page of UserPraiseNews entries under the field list, plus an isContinue
 * integer; both are read-only here.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.mine.dao.UserPraiseNews;
import java.util.List;

public class PraiseResponse extends BaseResponse {
    private int isContinue;
    private List<UserPraiseNews> list;

    public int getIsContinue() {
        return isContinue;
    }

    public List<UserPraiseNews> getList() {
        return list;
    }
}
