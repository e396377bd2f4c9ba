package com.jalvaza.lewan.lib.common.http.oldhttp;

import android.os.Handler;
import android.os.Message;

/**
 * A page that follows the network and refreshes through its handler.
 */
public interface ICondition {

    void doAfterOKNetWork();

    void doAfterNoNetWork();

    Handler getMyHandler();

    void refreshUI(Message msg);
}
