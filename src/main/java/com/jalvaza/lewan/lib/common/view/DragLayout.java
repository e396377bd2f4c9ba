/*
 * A FrameLayout that opens or closes in one step, with no drag gesture. open and close call move
 * with 1 or 0, record the new Status, then notify the listener. move shifts the second child right
 * by a share of the layout width, and the first child stays in place underneath.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A side drawer: the first child is the menu, the second the content, which slides right to show
 * the menu when the layout opens.
 */
public class DragLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface DragListener {
        void onOpen();

        void onDrag(float percent);

        void onClose();
    }

    private Status status = Status.Close;
    private DragListener dragListener;

    public DragLayout(Context context) {
        super(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public Status getStatus() {
        return status;
    }

    public void open() {
        // move runs before the status changes, so the listener hears onDrag before onOpen and sees
        // the old status there.
        move(1f);
        status = Status.Open;
        if (dragListener != null) {
            dragListener.onOpen();
        }
    }

    public void close() {
        move(0f);
        status = Status.Close;
        if (dragListener != null) {
            dragListener.onClose();
        }
    }

    private void move(float percent) {
        // With fewer than two children nothing moves, but the listener still gets onDrag.
        if (getChildCount() > 1) {
            View content = getChildAt(1);
            // At percent 1 on a 1000px-wide layout the content shifts 700px, which leaves 70% of
            // the width showing the first child.
            content.setTranslationX(getWidth() * 0.7f * percent);
        }
        if (dragListener != null) {
            dragListener.onDrag(percent);
        }
    }
}
