package com.jalvaza.lewan.bean;

import java.util.List;

/**
 * The community blocks: the hot ones and the latest browsed.
 */
public class CommunityBlockHotAndBrowseBean {
    private List<CommunityGameItemBean> hot;
    private List<CommunityGameItemBean> latest;

    public List<CommunityGameItemBean> getHot() {
        return hot;
    }

    public List<CommunityGameItemBean> getLatest() {
        return latest;
    }
}
