package com.jalvaza.lewan.lib.hepai;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * Whether the live entry is to show on this channel.
 */
public class LiveResponse extends BaseResponse {
    private Live data;

    public Live getData() {
        return data;
    }

    public static class Live {
        private int is_ui_show;

        public int getIs_ui_show() {
            return is_ui_show;
        }
    }
}
