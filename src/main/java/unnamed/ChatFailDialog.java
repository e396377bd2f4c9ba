package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Says that the chat app for the game's service number is not on this device.
 */
public class ChatFailDialog extends Dialog {

    public ChatFailDialog(Context context) {
        super(context);
        TextView text = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setText(com.jalvaza.lewan.lib.R.string.chat_fail_tip);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }
}
