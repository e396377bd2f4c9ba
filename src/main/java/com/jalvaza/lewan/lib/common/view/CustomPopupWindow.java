package com.jalvaza.lewan.lib.common.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup that drops down under the view it is shown for, as wide as that view.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View content) {
        super(content);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void showView(View anchor) {
        setWidth(anchor.getWidth());
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(anchor);
    }
}
