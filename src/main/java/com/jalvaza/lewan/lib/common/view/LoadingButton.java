/*
 * A TextView that shows a label chosen by LoadingState. While the state is downloading or paused,
 * it also shows a translucent bar behind the text sized to the progress. In STATUS_LOADING the
 * text is the progress as a whole percent instead of the label. setCurrState and setCurrProgress
 * may be called in either order, and each asks for a redraw.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A download button: its word says what a tap will do in the current state, and while a
 * download runs it fills with the progress.
 */
public class LoadingButton extends TextView {

    public enum LoadingState {
        STATUS_IDLE("下载"), STATUS_LINKING("等待"), STATUS_LOADING("暂停"), STATUS_LOAD_PAUSE("继续"),
        STATUS_LOAD_COMPLETE("安装"), STATUS_FILE_CHECK("校验中"), STATUS_INSTALLING("安装中"),
        STATUS_INSTALLED("打开"), STATUS_UPDATE("更新"), STATUS_INVALID("重试");

        /**
         * The fixed text for the state, replaced by the percentage while the state is
         * STATUS_LOADING.
         */
        private final String label;

        LoadingState(String label) {
            this.label = label;
        }
    }

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LoadingState currState = LoadingState.STATUS_IDLE;
    private float currProgress;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Alpha 0x66 makes the progress bar translucent over the background.
        progressPaint.setColor(Color.argb(0x66, 0x2E, 0x9B, 0xEA));
        setText(currState.label);
    }

    public LoadingState getCurrState() {
        return currState;
    }

    public void setCurrState(LoadingState state) {
        currState = state;
        // Uses the last stored progress, truncated, so 42.7 shows as 42%.
        setText(state == LoadingState.STATUS_LOADING ? (int) currProgress + "%" : state.label);
        invalidate();
    }

    /** progress is 0 to 100. */
    public void setCurrProgress(float progress) {
        currProgress = progress;
        // In other states the progress is only stored; it shows once STATUS_LOADING is set, and as
        // a bar also in STATUS_LOAD_PAUSE.
        if (currState == LoadingState.STATUS_LOADING) {
            setText((int) progress + "%");
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currState == LoadingState.STATUS_LOADING || currState == LoadingState.STATUS_LOAD_PAUSE) {
            // The bar width scales with progress, so at 25 on a 200px button it is 50px wide. It
            // is drawn before super.onDraw so the text paints on top.
            canvas.drawRect(0, 0, getWidth() * currProgress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
