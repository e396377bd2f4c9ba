/*
 * Builds the dialogs and message text used around runtime permission requests made with
 * AndPermission's RequestExecutor. One dialog forces a yes-or-no answer that resumes or cancels a
 * pending request, and another only informs. getPermissionTips turns a list of permission names
 * into one combined explanation string.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalvaza.lewan.lib.R;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class PermissionDialogs {

    public static void showConfirmDialog(Context context, String title, String msg, final RequestExecutor executor) {
        // Not cancelable, so back and outside taps cannot dismiss it. The pending request is
        // answered only through execute on OK or cancel on Cancel.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }

    public static void showAlertDialog(Context context, String title, String msg) {
        // Cancelable, with a null listener on OK, so either way it just closes and nothing is
        // called back.
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * A null list gives an empty string, and permissions outside the cases add nothing. Tips are
     * joined with no separator, in order of first appearance. Elements must be non-null, since a
     * switch on a null String throws NullPointerException.
     */
    public static String getPermissionTips(Context context, List<String> permissions) {
        final StringBuilder sb = new StringBuilder();
        if (permissions != null) {
            for (String permission : permissions) {
                String tip;
                switch (permission) {
                    case Manifest.permission.CAMERA:
                        tip = context.getString(R.string.tips_permission_camera);
                        // The indexOf check keeps each tip once. For example,
                        // [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA] yields the
                        // location tip followed by the camera tip.
                        if (sb.indexOf(tip) == -1) {
                            sb.append(tip);
                        }
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        tip = context.getString(R.string.tips_permission_location);
                        if (sb.indexOf(tip) == -1) {
                            sb.append(tip);
                        }
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        tip = context.getString(R.string.tips_permission_read_phone);
                        if (sb.indexOf(tip) == -1) {
                            sb.append(tip);
                        }
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        tip = context.getString(R.string.tips_permission_read_storage);
                        if (sb.indexOf(tip) == -1) {
                            sb.append(tip);
                        }
                        break;
                }
            }
        }
        return sb.toString();
    }
}
