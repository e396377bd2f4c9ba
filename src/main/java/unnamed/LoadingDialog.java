/*
 * Full-screen loading dialog with no dim, no animation and no touch-outside cancel. It shows
 * either a layout passed to newInstance or a default loading layout.
 */
package unnamed;

import android.support.annotation.Nullable;

import android.support.annotation.NonNull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.base.customview.titlelayoutlib.TitleBarLayout;
import com.test.lewan.libbase2project.R;

public class LoadingDialog extends BaseDialogFragment {

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>(activity);
    }

    @Override
    protected DialogParams createDialogParams() {
        // fullScreen overrides the dp_120 width in applyWindowParams. Dim amount 0 means no
        // darkening, and animStyle 0 clears the constructor default.
        return createWidthParams(R.dimen.dp_120,R.dimen.dp_120)
                .setDimAmount(0)
                .setFullScreen(true)
                .setCancelOnTouchOutside(false)
                .setAnimStyle(0);
    }

    @Override
    protected TitleBarLayout createTitleBar(View root) {
        return null;
    }

    public static LoadingDialog newInstance(int layoutId) {
        LoadingDialog dialog = new LoadingDialog();

        // A zero id leaves the arguments unset, so createView falls back to the default layout.
        if (layoutId != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("loadingLayoutId", layoutId);
            dialog.setArguments(bundle);
        }

        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = R.layout.loading_dialog_layout;
        Bundle bundle = getArguments();
        if (bundle != null){
            layoutId = bundle.getInt("loadingLayoutId");
        }
        // Inflated with no parent, so the layout root's layout parameters are not applied.
        return inflater.inflate(layoutId,null);
    }
}
