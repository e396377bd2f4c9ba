/*
 * Wraps a Notice in a DialogFragment: newInstance stores it in the arguments, onCreateDialog reads
 * it back to build an AlertDialog, and show adds the fragment under a fixed tag.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.dao.Notice;

/**
 * The start-up notice: its title and text, closed with OK.
 */
public class NoticeDialog extends DialogFragment {

    public static NoticeDialog newInstance(Notice notice) {
        NoticeDialog dialog = new NoticeDialog();
        Bundle args = new Bundle();
        // The notice is kept in the arguments rather than a field because arguments survive when
        // the system recreates the fragment, so the dialog can be rebuilt.
        args.putSerializable("notice", notice);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Notice notice = (Notice) getArguments().getSerializable("notice");
        return new AlertDialog.Builder(getActivity())
                .setTitle(notice.getTitle())
                .setMessage(notice.getContent())
                .setPositiveButton(R.string.confirm, null)
                .create();
    }

    public void show(FragmentManager manager) {
        show(manager, "notice");
    }
}
