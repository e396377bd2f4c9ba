/*
 * A ViewGroup that flows keyword TextViews left to right and wraps to a new row when the next one
 * would pass the width. onMeasure and onLayout run the same wrapping pass. The first sums row
 * heights and the second places the children. feedKeyword adds one text, and
 * setOnItemClickListener applies one listener both to keywords already present and to those added
 * later.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Keywords laid out in rows, each a text that the item click listener hears.
 */
public class KeywordsFlow extends ViewGroup {

    private OnClickListener itemClickListener;

    public KeywordsFlow(Context context) {
        super(context);
    }

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
        // Covers children that already exist; feedKeyword gives later ones the listener from the
        // stored field.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    public void feedKeyword(String keyword) {
        TextView text = new TextView(getContext());
        // 8dp in pixels, so each keyword gets 8dp of padding at the sides and 4dp at the top and
        // bottom.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setText(keyword);
        text.setOnClickListener(itemClickListener);
        addView(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may be as wide as the group but as tall as it needs.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // The x > 0 check stops a child wider than the row from opening an empty row first.
            // With width 300 and children 120, 120 and 100, the third starts a new row because
            // 240+100 > 300.
            if (x + child.getMeasuredWidth() > width && x > 0) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the finished rows plus the last row; the width is taken from the spec as
        // given.
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This must match the wrap rule in onMeasure, or children would be placed beyond the
            // measured height.
            if (x + child.getMeasuredWidth() > width && x > 0) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
