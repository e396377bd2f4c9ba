/*
 * Holds one hot game list response: a total count, a continuation flag and the game items, all
 * printed by toString.
 */
package unnamed;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

/**
 * 游戏列表
 */

public class FindHotGameListResponse {
    public int total;
    public int isContinue;
    public List<GameListItemInfo> list;

    @Override
    public String toString() {
        return "Find_HotGameListResponseInfo [m_intTotal=" + total + ", m_intIsContinue=" + isContinue + ", m_objList=" + list + "]";
    }
}
