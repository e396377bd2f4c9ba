/*
 * Confirmation dialog whose message and button labels come from a string array that newInstance
 * stores in its arguments. It sizes itself from dp_310 with wrapped height and sets up the title
 * bar. Either button calls the optional listener and then dismisses the dialog through
 * DialogManager.
 */
package unnamed;

import android.support.annotation.Nullable;

import android.support.annotation.NonNull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.base.customview.titlelayoutlib.TitleBarLayout;
import com.test.lewan.libbase2project.R;

public class WarnDialog extends BaseDialogFragment {

    public static WarnDialog newInstance(String... element) {
        WarnDialog dialog = new WarnDialog();
        Bundle bundle = new Bundle();
        // Stored in the arguments so the texts survive recreation of the fragment.
        bundle.putStringArray("warndialogElement", element);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>(activity);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jalvaza_lewan_sdk_dialog_base_warn, null);
        initViews(root);
        return root;
    }

    @Override
    protected DialogParams createDialogParams() {
        return createWidthParams(R.dimen.dp_310,R.dimen.dp_205);
    }

    @Override
    protected TitleBarLayout createTitleBar(View root) {
        return null;
    }

    private void initViews(View root) {
        // The title bar's left click dismisses this dialog, and its right click dismisses all
        // dialogs.
        initTitleBar(root, getString(R.string.str_game_backup_title), WarnDialog.this);
        String[] elements = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            elements = bundle.getStringArray("warndialogElement");
        }
        TextView tvWarnContent = root.findViewById(R.id.tv_warn_content);
        TextView tvWarnSure = root.findViewById(R.id.tv_warn_enSure);
        TextView tvWarnCancel = root.findViewById(R.id.tv_warn_cancel);
        // One element sets only the message; two set the message and confirm label and hide
        // cancel; three set all labels. Other counts leave the layout's texts. elements is
        // non-null only when the arguments hold the array, as newInstance ensures.
        if (1 == elements.length) {
            tvWarnContent.setText(elements[0]);
        }
        if (2 == elements.length) {
            tvWarnContent.setText(elements[0]);
            tvWarnSure.setText(elements[1]);
            // With two elements, the confirm button stands alone.
            tvWarnCancel.setVisibility(View.GONE);
        }
        if (3 == elements.length) {
            tvWarnContent.setText(elements[0]);
            tvWarnSure.setText(elements[1]);
            tvWarnCancel.setText(elements[2]);
        }
        tvWarnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss, while the dialog is still on
                // DialogManager's stack.
                if (listener != null) listener.onConfirm();
                DialogManager.getInstance().dismissDialog(WarnDialog.this);
            }
        });
        tvWarnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
                DialogManager.getInstance().dismissDialog(WarnDialog.this);
            }
        });
    }

    public interface WarnListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Kept only in this field, not in the arguments, so a fragment recreated by the system starts
     * without one.
     */
    private WarnListener listener;

    public void setListener(WarnListener listener) {
        this.listener = listener;
    }
}
