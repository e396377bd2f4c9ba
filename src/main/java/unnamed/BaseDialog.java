/*
 * Wraps each account dialog in a FrameLayout root made at construction: the subclass's layout goes
 * in through setContentLayout, and one spinner sits over it. showLoading and hideLoading only
 * toggle that spinner; the task id has no effect on what is shown.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Base of the account dialogs: shows the dialog's layout, and a spinner over it while a request
 * (identified by its task id) runs.
 */
public class BaseDialog extends Dialog {

    private final FrameLayout root;
    private final ProgressBar loading;

    public BaseDialog(Activity activity) {
        super(activity);
        root = new FrameLayout(activity);
        loading = new ProgressBar(activity);
        loading.setVisibility(View.GONE);
        setContentView(root);
    }

    public void setContentLayout(View view) {
        // Index 0 puts the layout beneath every child already in root, so the spinner, added after
        // it, is drawn on top.
        root.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The spinner is added on the first call only: adding a view that already has a parent
        // throws IllegalStateException.
        if (loading.getParent() == null) {
            root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
    }

    public void showLoading(int taskId) {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }
}
