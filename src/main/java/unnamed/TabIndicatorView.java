/*
 * LinearLayout of tab title views that draws a selection indicator under the current tab. It
 * slides the indicator and blends its color toward the next tab as setScrollPosition reports
 * scroll progress. With no stroke width set, it draws a filled bar across the whole tab plus a
 * line along the bottom edge. Once setStrokeWidth is called, it draws a round-capped line under
 * the title text alone. Colors come from a custom TabColorizer if one is set, otherwise from the
 * default colorizer's cyclic color list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;

public class TabIndicatorView extends LinearLayout {

    private static final int INITIAL_INDEX = 0;
    /**
     * Alpha on the 0..255 scale applied to the theme's foreground color for the bottom line.
     */
    private static final byte DEFAULT_ALPHA = 38;
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    /**
     * Thickness of the bottom line in pixels. 0 dp times density is 0, so that rect spans from
     * height to height.
     */
    private final int bottomOffset;

    /**
     * -1 marks bar mode; any other value switches onDraw to the text-width line.
     */
    private float strokeWidth;

    private final Paint bottomPaint;
    private final Paint indicatorPaint;
    private final DefaultTabColorizer defaultColorizer;
    private final int defaultColor;
    private final int indicatorHeight;

    private SlidingTabLayout.TabColorizer colorizer;
    private int selectedPosition;
    private float positionOffset;
    private RectF indicatorRect;

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // LinearLayout skips onDraw unless will-not-draw is cleared.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        final TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        defaultColor = withAlpha(outValue.data, DEFAULT_ALPHA);

        defaultColorizer = new DefaultTabColorizer();
        defaultColorizer.setColors(DEFAULT_INDICATOR_COLOR);

        bottomOffset = (int) (0.0f * density);   // 全局下划线偏移量

        bottomPaint = new Paint();
        bottomPaint.setColor(defaultColor);     // 下划线颜色

        // 3 dp at density 2.0 gives 6 px.
        indicatorHeight = (int) (INDICATOR_HEIGHT_DP * density);    // 下划线高度

        indicatorPaint = new Paint();
        strokeWidth = -1;
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        colorizer = customTabColorizer;
        invalidate();
    }

    int dpToPx(float dps) {
        // Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75, and adding 0.5 truncates to
        // 14.
        return (int) (dps * getResources().getDisplayMetrics().density + 0.5f);
    }


    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // The paint width is twice the value, in pixels; round caps add half that width beyond
        // each end of the line.
        indicatorPaint.setStrokeWidth(2 * this.strokeWidth);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        colorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    /**
     * position is the tab at the left of the scroll, and positionOffset is the fraction, 0 to 1,
     * moved toward the next tab.
     */
    public void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();

        final SlidingTabLayout.TabColorizer colorizer = this.colorizer != null ? this.colorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be below the child count, or getChildAt returns null.
            final View selectedDummyTitle = getChildAt(selectedPosition);

            int left = selectedDummyTitle.getLeft();
            int right = selectedDummyTitle.getRight();
            int color = colorizer.getIndicatorColor(selectedPosition);

            if (positionOffset > 0.f && selectedPosition < (getChildCount() - 1)) {
                final int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor gets weight positionOffset, so the color shifts fully to the next
                    // tab's color as the offset nears 1.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                final View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation: current left 0, next left 200 and offset 0.25 give left
                // 50.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }
            indicatorPaint.setColor(color);

            if (strokeWidth != -1) {
                // Line under the text only, centered in the tab
                TextView textView = (TextView) selectedDummyTitle;
                int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
                // Centers the text width in the tab: left 100, right 300 and text width 80 give
                // startX 160.
                int startX = (right - left) / 2 - textWidth / 2 + left;
                float lineY = height - dpToPx(5.0f);
                canvas.drawLine(startX, lineY, textWidth + startX, lineY, indicatorPaint);
            } else {
                canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
            }
        }

        // Thin underline along the entire bottom edge
        if (strokeWidth == -1) {
            canvas.drawRect(0, height - bottomOffset, getWidth(), height, bottomPaint);
        }
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // Color.rgb yields full alpha, dropping the inputs' alpha. Red and blue blended at ratio
        // 0.25 give (63, 0, 191).
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Set the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     */

    static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        private DefaultTabColorizer() {
        }

        @Override
        public final int getIndicatorColor(int position) {
            // Cycles through the list: with three colors, position 4 uses colors[1].
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }

    }
}
