package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

/**
 * A bubble naming a game on the chart.
 */
public class PopView extends TextView {

    public PopView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.DKGRAY);
    }

    public void setInfo(GameListItemInfo info) {
        setText(info.getName());
    }

    /** The focused bubble's name scrolls when it is too long. */
    public void isTextFocused(boolean focused) {
        setSelected(focused);
    }
}
