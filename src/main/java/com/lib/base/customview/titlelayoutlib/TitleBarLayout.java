/*
 * Builds its four children in code in the constructor and places them only by FrameLayout gravity.
 * The left arrow and the right icon sit in 48dp squares, the title is centred, and the right text
 * sits at the end. The right icon and text start hidden until their setters show them. Each setter
 * changes one child directly, while the bottom line is painted by onDraw from the fields that
 * setBottomLine stores.
 */
package com.lib.base.customview.titlelayoutlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A title bar: a back arrow on the left, the title in the middle, an icon or a text on the
 * right, and an optional line under it.
 */
public class TitleBarLayout extends FrameLayout {

    private final ImageView leftImage;
    private final TextView titleText;
    private final ImageView rightImage;
    private final TextView rightText;
    private final Paint linePaint = new Paint();
    private boolean bottomLine;
    private int lineHeight;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, as a view group does; without this call the
        // bottom line would never be painted.
        setWillNotDraw(false);
        // Converts 48dp to pixels with the screen density. At density 3.0 this is 144 px; at 2.625
        // it is 126 px, and the int cast drops any fraction.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        leftImage = new ImageView(context);
        leftImage.setImageResource(android.R.drawable.ic_media_previous);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        addView(leftImage, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER);
        rightImage.setVisibility(GONE);
        // The right icon and the right text share the same end-centre slot, so if both are shown
        // they are drawn one over the other, with the text on top because it was added last.
        addView(rightImage, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        rightText = new TextView(context);
        rightText.setVisibility(GONE);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleSize(int sp) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleLayoutBackground(int color) {
        setBackgroundColor(color);
    }

    public void setIsLeftBackView(boolean show) {
        leftImage.setVisibility(show ? VISIBLE : GONE);
    }

    /** 0 keeps the default arrow. */
    public void setLeftImage(int resId) {
        if (resId != 0) {
            leftImage.setImageResource(resId);
        }
    }

    /** 0 keeps the default size. */
    public void setLeftImageIconSize(int px) {
        // This edits the existing layout params in place and requests no layout, so the new size
        // shows the next time the view is laid out.
        if (px != 0) {
            leftImage.getLayoutParams().width = px;
            leftImage.getLayoutParams().height = px;
        }
    }

    /** 0 shows no icon. */
    public void setRightImage(int resId) {
        // Visibility follows resId on every call, so passing 0 later hides an icon that was set
        // earlier.
        rightImage.setVisibility(resId == 0 ? GONE : VISIBLE);
        if (resId != 0) {
            rightImage.setImageResource(resId);
        }
    }

    /** 0 keeps the default size. */
    public void setRightImageIconSize(int px) {
        if (px != 0) {
            rightImage.getLayoutParams().width = px;
            rightImage.getLayoutParams().height = px;
        }
    }

    public void setBottomLine(boolean show, int height, int color) {
        bottomLine = show;
        // The height is in pixels and is measured up from the bottom edge of the bar.
        lineHeight = height;
        linePaint.setColor(color);
        // invalidate asks for a redraw, so onDraw picks up the new flag, height and colour.
        invalidate();
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightImageClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    /** Shows the right-hand word, "发布", which the listener hears. */
    public void setRightTextClickListener(View.OnClickListener listener) {
        rightText.setText("发布");
        rightText.setVisibility(VISIBLE);
        rightText.setOnClickListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bottomLine) {
            // The strip spans the full width and covers the last lineHeight pixels. With height 2
            // on a 144 px bar, it fills rows 142 to 144. It is painted over the background but
            // under the children, because they are drawn after onDraw.
            canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
        }
    }
}
