/*
 * Builds its whole layout in code: a white vertical body holding the title, the content and a row
 * of two equal-width buttons, cancel on the left and ok on the right. Both buttons stay hidden
 * until bind gives them a text. Setters return this, so calls chain. bind wraps each listener so
 * the listener runs first, then the dialog closes if autoDismiss is still true.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a text and one or two buttons; a button's listener hears its tap, then
 * the dialog closes (unless auto dismiss is off).
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView okButton;
    private final TextView cancelButton;
    private boolean autoDismiss = true;

    public ConfirmDialog(Context context) {
        super(context);
        // The 16dp padding is converted to pixels; at density 2 that is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);
        contentView = new TextView(context);
        contentView.setPadding(pad, pad, pad, pad);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = button(context, pad);
        okButton = button(context, pad);
        okButton.setTextColor(Color.rgb(0x24, 0x9D, 0xEC));
        // Width 0 with weight 1 splits the row evenly; when one button is gone, the other takes
        // the full width.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(Context context, int pad) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        // A dialog shown before setButtons or setSingleButton has no buttons.
        button.setVisibility(View.GONE);
        return button;
    }

    @Override
    public void setTitle(int resId) {
        // This sets the in-layout title TextView, not the window title, because super is not
        // called.
        titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public ConfirmDialog setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ConfirmDialog setContentText(int resId) {
        contentView.setText(resId);
        return this;
    }

    public ConfirmDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public ConfirmDialog setButtons(int okRes, DialogFactory.DialogClickListener ok, int cancelRes, DialogFactory.DialogClickListener cancel) {
        bind(okButton, okRes, ok);
        bind(cancelButton, cancelRes, cancel);
        return this;
    }

    public ConfirmDialog setSingleButton(int okRes, DialogFactory.DialogClickListener ok) {
        bind(okButton, okRes, ok);
        // Hiding cancel here also overrides an earlier setButtons that showed it.
        cancelButton.setVisibility(View.GONE);
        return this;
    }

    /** A text of 0 leaves the button out. */
    private void bind(TextView button, int textRes, final DialogFactory.DialogClickListener listener) {
        if (textRes == 0) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        // Each bind sets a new click listener, replacing the one from an earlier bind.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // autoDismiss is read at click time, so setAutoDismiss works even when called
                // after the buttons are set.
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public ConfirmDialog setButtonBackground(int resId) {
        okButton.setBackgroundResource(resId);
        cancelButton.setBackgroundResource(resId);
        return this;
    }

    public ConfirmDialog setBackgroundRes(int resId) {
        ((View) titleView.getParent()).setBackgroundResource(resId);
        return this;
    }

    public ConfirmDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public ConfirmDialog setAllowCancel(boolean allow) {
        // On a Dialog, false stops both the back key and outside touches from closing it.
        setCancelable(allow);
        return this;
    }
}
