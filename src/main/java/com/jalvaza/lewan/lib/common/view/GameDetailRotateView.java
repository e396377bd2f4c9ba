package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A screenshot that can be turned a quarter, so a landscape picture fills a portrait frame.
 */
public class GameDetailRotateView extends ImageView {

    private boolean vertical;

    public GameDetailRotateView(Context context) {
        super(context);
    }

    public GameDetailRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** vertical turns the picture a quarter; animate is kept for callers that ask for it. */
    public void setVertical(boolean vertical, boolean animate) {
        this.vertical = vertical;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (vertical) {
            canvas.save();
            canvas.rotate(90, getWidth() / 2f, getHeight() / 2f);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
