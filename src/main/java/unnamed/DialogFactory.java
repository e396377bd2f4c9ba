package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The app's ready-made dialogs.
 */
public class DialogFactory {

    /** Hears a tap on a dialog button. */
    public interface DialogClickListener {
        void onClick(View view);
    }

    /** A confirm dialog; 0 or less for a button text means the default confirm and cancel words. */
    public static ConfirmDialog showDialog(Activity activity, String title, String message, int okRes, int cancelRes,
                                           DialogClickListener ok, DialogClickListener cancel) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(title);
        dialog.setContentText(message);
        dialog.setButtons(okRes > 0 ? okRes : android.R.string.ok, ok, cancelRes > 0 ? cancelRes : android.R.string.cancel, cancel);
        dialog.show();
        return dialog;
    }
}
