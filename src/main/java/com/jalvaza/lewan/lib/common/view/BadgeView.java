/*
 * Plain view whose background is a red oval drawable built in code. It does no drawing and keeps
 * no state of its own, so its size comes entirely from layout.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small red dot that marks something new.
 */
public class BadgeView extends View {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable dot = new GradientDrawable();
        // The oval fills the view's bounds, so it is a round dot only when width equals height.
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackground(dot);
    }
}
