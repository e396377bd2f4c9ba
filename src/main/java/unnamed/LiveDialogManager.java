package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.jalvaza.lewan.lib.R;

/**
 * Tells the user that the full game centre opens at the next start (the live check switched it
 * on); shown once at a time.
 */
public class LiveDialogManager {

    private static final String TAG = "live";
    private static final LiveDialogManager instance = new LiveDialogManager();

    public static LiveDialogManager getInstance() {
        return instance;
    }

    public void show(FragmentManager manager) {
        if (manager.findFragmentByTag(TAG) == null) {
            new LiveDialog().show(manager, TAG);
        }
    }

    public static class LiveDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.live_next_launch)
                    .setPositiveButton(R.string.confirm, null)
                    .create();
        }
    }
}
