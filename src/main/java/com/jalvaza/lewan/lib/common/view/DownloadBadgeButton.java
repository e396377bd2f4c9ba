/*
 * An ImageView that draws a red count bubble in its top-right corner. updateBadge reads the size
 * of DownloadManager's downloading list into count and asks for a redraw. onDraw paints the bubble
 * only when count is above zero, so the number stays as it was until updateBadge runs again.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.DownloadManager;

/**
 * The download manager's button, with a badge counting the downloads under way.
 */
public class DownloadBadgeButton extends ImageView {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public DownloadBadgeButton(Context context) {
        this(context, null);
    }

    public DownloadBadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10 multiplied by the screen density sizes the text in dp rather than raw pixels.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    /** Reads the number of downloads under way again. */
    public void updateBadge() {
        // Each call reads the list again from DownloadManager; count holds no live link to it.
        count = DownloadManager.getInstance().getDownloadingList().size();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count > 0) {
            float radius = 8 * getResources().getDisplayMetrics().density;
            // A circle of radius 8dp whose right and top edges touch the view's right and top
            // edges.
            canvas.drawCircle(getWidth() - radius, radius, radius, badgePaint);
            // Subtracting half of ascent plus descent shifts the baseline so the digits sit
            // centred on the circle's centre.
            canvas.drawText(String.valueOf(count), getWidth() - radius, radius - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
