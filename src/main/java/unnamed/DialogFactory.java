package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.List;

/**
 * The app's ready-made dialogs.
 */
public class DialogFactory {

    /** Hears a tap on a dialog button. */
    public interface DialogClickListener {
        void onClick(View view);
    }

    /** A dialog with a spinning wheel, shown while a request runs; it cannot be cancelled. */
    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(new android.widget.ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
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

    /**
     * The game's net-disk links: a tap opens the chosen one in the browser, where the game is
     * downloaded from.
     */
    public static void showDiskDialog(final Context context, GameListItemInfo game) {
        final List<String> links = game.getDisk();
        new AlertDialog.Builder(context)
                .setTitle(game.getName())
                .setItems(links.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(which))));
                    }
                })
                .show();
    }
}
