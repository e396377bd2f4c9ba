package com.jalvaza.lewan.custom.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list that, inside a scroll view, takes the height of all its rows.
 */
public class XListView extends ListView {

    private boolean useInScrollView;

    public XListView(Context context) {
        this(context, null);
    }

    /** The list's own (empty) header takes position 0, as its users expect. */
    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView(new View(context), null, false);
    }

    public void setUseInScrollView(boolean useInScrollView) {
        this.useInScrollView = useInScrollView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useInScrollView) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
