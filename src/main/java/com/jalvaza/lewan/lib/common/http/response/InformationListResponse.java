/*
 * Response that carries an ArrayList of InformationInfo items in data along with an isContinue
 * integer. getData returns the concrete ArrayList, and neither field has a setter.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import java.util.ArrayList;
import java.util.List;

public class InformationListResponse extends BaseResponse {
    private int isContinue;
    private ArrayList<InformationInfo> data;

    public int getIsContinue() {
        return isContinue;
    }

    public ArrayList<InformationInfo> getData() {
        return data;
    }
}
