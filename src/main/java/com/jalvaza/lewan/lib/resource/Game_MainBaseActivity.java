/*
 * A base for main screens. Messages sent to its handler reach the subclass's refreshUI, and the
 * class owns the self-update flow. checkVersion records in prefs whether a newer version exists
 * and where to download it. It then decides whether to show the dialog, based on a user-requested
 * check, a forced update, or the last day the user put the update off. The dialog either starts
 * the download or, on its second button, finishes the activity for a forced update or records the
 * current time as the put-off time.
 */
package com.jalvaza.lewan.lib.resource;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.CheckUpdateResponse;

import unnamed.ApiRequests;
import unnamed.AppSettings;
import unnamed.ConfirmDialog;
import unnamed.DateFormatter;
import unnamed.DialogFactory;
import unnamed.DownloadTask;
import unnamed.PrefsUtils;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;

/**
 * The game centre's main screen base: a handler whose messages go to refreshUI, and the
 * self-update check (the community main screen's, in a confirm dialog).
 */
public abstract class Game_MainBaseActivity extends FragmentActivity {

    /**
     * A Handler built without a Looper binds to the thread that creates it. Because this field
     * initializer runs when the activity is constructed, that is normally the main thread, so
     * refreshUI can touch views.
     */
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshUI(msg);
        }
    };

    public abstract void refreshUI(Message msg);

    /**
     * Lets other classes post messages that end up in refreshUI.
     */
    public Handler getMyHandler() {
        return myHandler;
    }

    /** Opens the page the url names. */
    public void turnPage(String url) {
    }

    /**
     * Asks the server for the newest version. A newer one is offered in a dialog when the user
     * asked (isCheck), when it is forced, or when it was not put off today; the user's check of an
     * up-to-date app says so.
     */
    public void checkVersion(final boolean isCheck) {
        ApiRequests.GameApi.checkUpdate(new ResponseCallback<CheckUpdateResponse>() {
            @Override
            public void onSuccess(CheckUpdateResponse response) {
                // The server code must be strictly greater than the build's code, so an equal code
                // counts as up to date.
                if (response.getCode() > AppSettings.VERSION_CODE) {
                    // The flag is set to 1 here and to 0 in the else branch, so it reflects the
                    // last successful check.
                    PrefsUtils.put(Game_MainBaseActivity.this, "sys_parameter", "navigate_new_version", 1);
                    PrefsUtils.put(Game_MainBaseActivity.this, "sys_parameter", "newversion_downloadurl", response.downloadUrl);
                    // The default of -1 means the update was never put off. The value stored at
                    // the put-off button is a long from currentTimeMillis, which matches the Long
                    // cast.
                    long putOff = (Long) PrefsUtils.get(Game_MainBaseActivity.this, "send_record", "send_navigate_update_time", -1L);
                    // For example, an automatic check of an unforced update that was put off
                    // earlier today shows nothing, while the next day it shows again. A
                    // user-requested check or a forced update always shows the dialog.
                    if (isCheck || response.isForce == 1 || putOff == -1 || !DateFormatter.isToday(putOff)) {
                        showUpdateDialog(response);
                    }
                } else {
                    PrefsUtils.put(Game_MainBaseActivity.this, "sys_parameter", "navigate_new_version", 0);
                    if (isCheck) {
                        ToastUtils.show(Game_MainBaseActivity.this, R.string.is_the_newest_vesion);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Automatic checks fail silently; only a user-requested check shows the error.
                if (isCheck) {
                    ToastUtils.show(Game_MainBaseActivity.this, message);
                }
            }
        });
    }

    private void showUpdateDialog(final CheckUpdateResponse response) {
        boolean forced = response.isForce == 1;
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.str_game_update_note);
        dialog.setContentText(response.description);
        // The dialog cannot be dismissed, so the user has to press one of the two buttons.
        dialog.setAllowCancel(false);
        // A forced update shows confirm and close-app buttons. An unforced one shows update-now
        // and cancel.
        dialog.setButtons(forced ? R.string.confirm : R.string.str_game_update_immediately, new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception while creating or starting the download is caught and shown as
                    // a download-error toast.
                    new DownloadTask(11, 0, response.downloadUrl, getString(R.string.str_game_3g_navigation),
                            getPackageName(), Game_MainBaseActivity.this).startDownload();
                } catch (Exception e) {
                    ToastUtils.show(Game_MainBaseActivity.this, R.string.down_error);
                }
            }
        }, forced ? R.string.str_game_close_app : R.string.download_cancel, new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View view) {
                // Declining a forced update closes this activity. Declining an unforced one stores
                // the current time, which suppresses automatic dialogs for the rest of that day
                // through the isToday check above.
                if (response.isForce == 1) {
                    finish();
                } else {
                    PrefsUtils.put(Game_MainBaseActivity.this, "send_record", "send_navigate_update_time", System.currentTimeMillis());
                }
            }
        });
        dialog.show();
    }
}
