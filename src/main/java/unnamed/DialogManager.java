/*
 * Holds a process-wide stack of dialog fragments. BaseDialogFragment pushes each dialog it
 * creates, and the dismiss methods take fragments off the stack as they dismiss them: one, the
 * newest, or all.
 */
package unnamed;

import android.support.v4.app.DialogFragment;

import java.util.Stack;

public class DialogManager {

    private static Stack<DialogFragment> dialogStack;
    private static DialogManager manager;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (manager == null) {
            manager = new DialogManager();
            // Instance methods are reached only through getInstance, so the stack exists before
            // any push or dismiss.
            if (dialogStack == null) {
                dialogStack = new Stack<>();
            }
        }
        return manager;
    }

    public void push(DialogFragment dialog) {
        dialogStack.add(dialog);
    }

    public void dismissTop() {
        // Throws NoSuchElementException when the stack is empty.
        dismissDialog(dialogStack.lastElement());
    }

    public DialogFragment peekTop() {
        return dialogStack.lastElement();
    }

    public void dismissDialog(DialogFragment dialog) {
        if (dialog != null){
            dialogStack.remove(dialog);
            dialog.dismiss();
        }

    }

    public void dismissDialogAllowingStateLoss(DialogFragment dialog) {
        if (dialog != null){
            dialogStack.remove(dialog);
            dialog.dismissAllowingStateLoss();
        }
    }

    public void dismissAll() {
        int size = dialogStack.size();
        // The size is read once. dismiss does not touch the stack here, so indices stay valid; the
        // oldest is dismissed first and the stack is cleared afterwards.
        for (int i = 0; i < size; i++) {
            if (dialogStack.get(i) != null){
                dialogStack.get(i).dismiss();
            }
        }
        dialogStack.clear();
    }
}
