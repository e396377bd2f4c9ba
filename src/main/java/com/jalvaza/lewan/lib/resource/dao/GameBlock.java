/*
 * Holds one block's data for reading only: its type and name plus three lists, of games, of
 * articles and of categories. Nothing here sets the fields, so each getter returns whatever was
 * stored, null included, and callers must check a list before looping over it.
 */
package com.jalvaza.lewan.lib.resource.dao;

import com.jalvaza.lewan.lib.db.dbase.db.CategorySubBean;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import java.io.Serializable;
import java.util.List;

/**
 * One block of the boutique page; type says how it shows (0-3).
 */
public class GameBlock implements Serializable {
    private int type;
    private String name;
    private List<GameListItemInfo> list;
    private List<InformationInfo> article_list;
    private List<CategorySubBean> category_list;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<GameListItemInfo> getList() {
        return list;
    }

    public List<InformationInfo> getArticle_list() {
        return article_list;
    }

    public List<CategorySubBean> getCategory_list() {
        return category_list;
    }
}
