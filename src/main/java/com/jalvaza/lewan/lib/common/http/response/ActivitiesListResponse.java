/*
 * Parses a list answer with two read-only lists of InformationInfo, data and slideshow, plus the
 * int isContinue, on top of BaseResponse's code and message.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import java.util.ArrayList;
import java.util.List;

public class ActivitiesListResponse extends BaseResponse {
    private int isContinue;
    private ArrayList<InformationInfo> data;
    private ArrayList<InformationInfo> slideshow;

    public int getIsContinue() {
        return isContinue;
    }

    public ArrayList<InformationInfo> getData() {
        return data;
    }

    public ArrayList<InformationInfo> getSlideshow() {
        return slideshow;
    }
}
