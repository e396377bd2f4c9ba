/*
 * Fills its area with a centred message and makes the whole layout clickable. A tap is forwarded
 * to the ReTryListener when one is set.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page shown instead of a list when it could not load: a tap asks the listener to retry.
 */
public class GameNoNetworkShow extends LinearLayout {

    public interface ReTryListener {
        void reTry();
    }

    private ReTryListener retryListener;

    public GameNoNetworkShow(Context context) {
        this(context, null);
    }

    public GameNoNetworkShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("网络不给力，点击重试");
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The click listener is on the layout rather than the text, so a tap anywhere inside it
        // counts.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setRetryListener has been called, taps do nothing.
                if (retryListener != null) {
                    retryListener.reTry();
                }
            }
        });
    }

    /**
     * A later call replaces the earlier listener; passing null turns taps off again.
     */
    public void setRetryListener(ReTryListener listener) {
        this.retryListener = listener;
    }
}
