/*
 * Base for dialog fragments that takes the content view, presenter, window settings and title bar
 * from subclasses, and applies the settings to the dialog window each time it starts. Every
 * lifecycle step from attach to start refreshes the host activity, the screen size and the
 * DialogParams, and makes a presenter if none exists. Dismiss clears the params and destroys the
 * presenter, so onStart rebuilds both for a later showing. Each created dialog is pushed onto
 * DialogManager, whose dismiss methods and the title bar buttons close it. showLoading and
 * hideLoading drive a separate LoadingDialog on the host's fragment manager.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;

import android.support.v4.app.FragmentManager;

import android.support.v4.app.DialogFragment;

import android.support.annotation.Nullable;

import android.support.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lib.base.customview.titlelayoutlib.TitleBarLayout;
import com.test.lewan.libbase2project.R;

/**
 * onAttach, onCreateView, onViewCreated and onStart each call createDialogParams again, replacing
 * the field; the presenter is made at attach, or when the one before it was destroyed.
 */
public abstract class BaseDialogFragment<P extends BasePresenter>
        extends DialogFragment
        implements LoadingView {

    private Dialog dialog;
    /**
     * Screen size in pixels, read again at every lifecycle step. applyWindowParams sizes the
     * window from it when no fixed size is given.
     */
    public int screenWidth;
    public int screenHeight;
    public P presenter;
    public FragmentActivity activity;
    public LoadingDialog loadingDialog;
    /**
     * Null between onDismiss and the next onAttach or onStart. A null from createDialogParams is
     * replaced by defaults, so it is set once onStart has run.
     */
    public DialogParams dialogParams;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        // activity must be set before createDialogParams, because subclasses build their params
        // with createWidthParams, which reads resources through it.
        presenter = createPresenter();
        dialogParams = createDialogParams();
        if (dialogParams == null) {
            dialogParams = new DialogParams();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (dialogParams != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(dialogParams.cancelOnTouchOutside);
        }
        // Pushed each time a dialog is created; entries leave the stack only through
        // DialogManager's dismiss methods.
        DialogManager.getInstance().push(this);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        if (presenter == null) {
            presenter = createPresenter();
        }
        // Unlike the presenter, the params are rebuilt unconditionally, so changes made to the
        // previous DialogParams object are discarded.
        dialogParams = createDialogParams();
        if (dialogParams == null) {
            dialogParams = new DialogParams();
        }

        // 去title
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去title
            dialog.setCanceledOnTouchOutside(dialogParams.cancelOnTouchOutside);
        }
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        if (presenter == null) {
            presenter = createPresenter();
        }
        dialogParams = createDialogParams();
        if (dialogParams == null) {
            dialogParams = new DialogParams();
        }

        //创建标题栏
        createTitleBar(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared here and rebuilt by onStart, so a fragment shown again reads fresh params. The
        // presenter is destroyed and nulled so onStart makes a new one.
        dialogParams = null;
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = getActivity();
        screenWidth = ScreenUtils.getScreenWidth(activity);
        screenHeight = ScreenUtils.getScreenHeight(activity);
        // The presenter destroyed at dismiss is made again for the next showing.
        if (presenter == null) {
            presenter = createPresenter();
        }
        dialogParams = createDialogParams();
        if (dialogParams == null) {
            dialogParams = new DialogParams();
        }

        // getDialog is null when the fragment is not showing as a dialog; then the window settings
        // are skipped.
        Dialog dialog = getDialog();
        if (dialog != null && dialogParams != null) {
            // Back-key cancel comes from the params here, while touch-outside cancel was set when
            // the dialog was made.
            setCancelable(dialogParams.cancelable);
            applyWindowParams(dialog);
        }
    }

    /**
     * 显示 DialogFragment
     *
     * @param manager The FragmentManager this fragment will be added to.
     * @param tag     The tag for this fragment.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits its own transaction instead of calling super.show. commit throws
        // IllegalStateException if the host state was already saved.
        FragmentTransaction ft = manager.beginTransaction();

        // 4097: fragment open transition
        ft.setTransition(4097);

        ft.add(this, tag);

        ft.commit();
    }

    // 创建一个默认的dialog，并带有宽度
    public DialogParams createWidthParams(int widthRes, int heightRes) {
        // getDimension converts the resource to pixels and the cast truncates it. WRAP_CONTENT is
        // nonzero, so applyWindowParams uses this width and height as given.
        float width = activity.getResources().getDimension(widthRes);
        return new DialogParams().setWidth((int) (width)).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // 处理dialog的内容
    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    // 创建一个控制层，管理生命周期
    protected abstract P createPresenter();

    // 创建dialog配置信息
    protected abstract DialogParams createDialogParams();

    // 创建标题栏
    protected abstract TitleBarLayout createTitleBar(View root);

    @Override
    public void showLoading(int resId) {
        // A dialog still shown stays; otherwise a new one shows this layout.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            loadingDialog = LoadingDialog.newInstance(resId);
            loadingDialog.show(activity.getSupportFragmentManager(), "BaseLoadingDialog");
        }
    }

    // 初始化标题栏信息
    public TitleBarLayout initTitleBar(View root, String title, final DialogFragment dialogFragment) {
        // The root layout must contain tbl_account_layout, or the calls below throw
        // NullPointerException.
        TitleBarLayout tblLayout = root.findViewById(R.id.tbl_account_layout);
        tblLayout.setTitleLayoutBackground(getResources().getColor(R.color.WHITE));//背景
        tblLayout.setIsLeftBackView(false);//设置是否显示返回按钮
        tblLayout.setLeftImage(0);//返回按钮图片
        tblLayout.setLeftImageIconSize(0);//图标大小
        tblLayout.setRightImage(0);//右边图标
        tblLayout.setRightImageIconSize(0);//图标大小
        tblLayout.setTitle(title);//设置标题
        tblLayout.setTitleSize(18);
        tblLayout.setTitleColor(getResources().getColor(R.color.color_249dec));
        tblLayout.setBottomLine(true, (int) getResources().getDimension(R.dimen.dp_2), getResources().getColor(R.color.color_249dec));
        tblLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭dialogfragment
                DialogManager.getInstance().dismissDialog(dialogFragment);
            }
        });
        tblLayout.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭所有弹窗
                DialogManager.getInstance().dismissAll();
            }
        });
        return tblLayout;
    }

    // dialog解析，实现控制
    private void applyWindowParams(Dialog dialog) {
        // Settings apply in order: background, size, dim amount, position, padding, animation, dim
        // flag. Padding comes after sizing because it overwrites the width.
        Window window = dialog.getWindow();

        // 设置背景，默认透明
        if (dialogParams.backgroundRes != 0) {
            window.setBackgroundDrawableResource(dialogParams.backgroundRes);
        } else {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        WindowManager.LayoutParams params = window.getAttributes();

        // 默认宽或高
        if (dialogParams.fullScreen) {
            // fullScreen wins over every other size, so LoadingDialog's width from
            // createWidthParams is overridden.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else if (dialogParams.width != 0 && dialogParams.height != 0) {
            // Used only when both values are nonzero; setting just one falls through to the ratio
            // branch.
            params.width = dialogParams.width;
            params.height = dialogParams.height;
        } else {
            // Height is a fraction of the computed width, not of the screen height. With
            // screenWidth 1080, widthRatio 0.86 and heightRatio 0.98, width is 928 and height is
            // 910.
            params.width = (int) (screenWidth * dialogParams.widthRatio);
            params.height = (int) (screenWidth * dialogParams.widthRatio * dialogParams.heightRatio);

            //横屏
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the height product is taken from screenHeight instead: a 1920 by
                // 1080 screen gives width 1651 and height 910.
                params.height = (int) (screenHeight * dialogParams.widthRatio * dialogParams.heightRatio);
            }
        }

        // 定义背景变暗程度
        if (0.0f <= dialogParams.dimAmount && dialogParams.dimAmount <= 1.0f) {
            // The default dimAmount of -1 falls outside 0..1, so the window's dim amount is left
            // unchanged unless a value is set.
            window.setDimAmount(dialogParams.dimAmount);
        }

        if (dialogParams.anchorView != null) {
            // 定义左上角位置
            View anchorView = dialogParams.anchorView;
            // Places the window's top-left corner at the anchor's bottom-left corner, shifted by
            // the offsets.
            params.gravity = Gravity.START | Gravity.TOP;

            int anchorHeight = anchorView.getHeight();
            // 获取控件在屏幕的坐标
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int anchorX = location[0];
            int anchorY = location[1];

            params.x = anchorX + dialogParams.offsetX;
            // The status bar height is subtracted from the screen y. An anchor at (40, 300), 100
            // tall, with zero offsets and a 60 px status bar gives x 40 and y 340. An anchor not
            // yet laid out reports height 0.
            params.y = anchorY + dialogParams.offsetY + anchorHeight - ScreenUtils.getStatusBarHeight();
        } else if (dialogParams.fallbackGravity != 0) {
            // Without an anchor, the offsets shift the window from the gravity edge, with the
            // status bar height taken off y as above.
            params.gravity = dialogParams.fallbackGravity;
            params.x = dialogParams.offsetX;
            params.y = dialogParams.offsetY - ScreenUtils.getStatusBarHeight();
        } else {
            // 默认位置
            params.gravity = dialogParams.gravity;
        }

        if (dialogParams.padding != null) {
            int[] padds = dialogParams.padding;
            // Padding forces full width, overriding the size chosen above. The array needs four dp
            // values in left, top, right, bottom order, converted to pixels.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(
                    DensityUtils.dpToPx(padds[0]),
                    DensityUtils.dpToPx(padds[1]),
                    DensityUtils.dpToPx(padds[2]),
                    DensityUtils.dpToPx(padds[3]));
        }

        // 动画
        if (dialogParams.animStyle != 0) {
            window.setWindowAnimations(dialogParams.animStyle);
        }

        // 设置背景变暗
        if (dialogParams.dimBehind) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        window.setAttributes(params);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            // dismissAllowingStateLoss works even after the host saved its state. The field keeps
            // the old dialog, which showLoading replaces once it is no longer added.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void simpleMethod(int methodId, Object object) {
    }
}
