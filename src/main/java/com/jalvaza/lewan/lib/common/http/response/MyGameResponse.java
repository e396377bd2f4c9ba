/*
 * Response that carries a list of Game_HallMyGameInfo entries in data, read only through getData.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.mine.ui.Game_HallMyGameInfo;
import java.util.List;

public class MyGameResponse extends BaseResponse {
    private List<Game_HallMyGameInfo> data;

    public List<Game_HallMyGameInfo> getData() {
        return data;
    }
}
