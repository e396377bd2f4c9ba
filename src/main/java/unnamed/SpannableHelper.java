package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;

/**
 * Styles the characters from start to end of a text: sizes and colours where they are not 0,
 * underline or strike-through, and a click. The builder given is changed and returned; with none
 * a new one is made from the text.
 */
public class SpannableHelper {

    public static SpannableStringBuilder buildSpannable(String text, SpannableStringBuilder builder, int start, int end,
                                                        int textSize, int textColor, int backgroundColor, int unused,
                                                        boolean underline, boolean strikethrough, ClickableSpan click) {
        if (builder == null) {
            builder = new SpannableStringBuilder(text);
        }
        if (textSize != 0) {
            builder.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (click != null) {
            builder.setSpan(click, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textColor != 0) {
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (backgroundColor != 0) {
            builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (underline) {
            builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (strikethrough) {
            builder.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
