/*
 * Puts the text on the clipboard as unlabelled plain text, then toasts gift_code_copied with the
 * text filled in.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the clipboard and says so.
 */
public class ClipboardUtil {

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.show(context, context.getString(com.jalvaza.lewan.lib.R.string.gift_code_copied, text));
    }
}
