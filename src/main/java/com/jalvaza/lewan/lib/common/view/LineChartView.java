package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line chart whose points a listener places things at.
 */
public class LineChartView extends View {

    public interface OnDrawPointListener {
        void drawPoint(Point position, int index);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
