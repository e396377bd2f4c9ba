/*
 * Draws a rating as two rectangles: light gray over the whole view, then orange from the left
 * edge, as wide as the rating's share of five. setRating stores the value and asks for a redraw.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rating of 0 to 5 stars, drawn as a bar filled to the rating.
 */
public class VerticalRatingBar extends View {

    private final Paint back = new Paint();
    private final Paint fill = new Paint();
    private float rating;

    public VerticalRatingBar(Context context) {
        this(context, null);
    }

    public VerticalRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        back.setColor(Color.LTGRAY);
        fill.setColor(Color.rgb(0xFF, 0xA0, 0x00));
    }

    public void setRating(float rating) {
        // Clamped to 0..5, so 7 becomes 5 and -1 becomes 0.
        this.rating = Math.max(0f, Math.min(5f, rating));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), back);
        // With width 200 and rating 2.5 the bar ends at x = 100.
        canvas.drawRect(0, 0, getWidth() * rating / 5f, getHeight(), fill);
    }
}
