/*
 * Mutable set of window settings that BaseDialogFragment reads in applyWindowParams when its
 * dialog starts. Each setter returns the same object so calls can be chained.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

import com.test.lewan.libbase2project.R;

public class DialogParams {
    public int gravity = Gravity.CENTER;
    public boolean cancelOnTouchOutside = true;
    public boolean cancelable = true;
    /**
     * Fraction of the screen width used as the window width when neither fullScreen nor a full
     * width and height pair is set.
     */
    public float widthRatio = 0.86f;
    /**
     * Multiplies the computed width, not the screen height, in portrait: 0.86 and 0.98 on a 1080
     * px screen give 928 by 910.
     */
    public float heightRatio = 0.98f;
    public View anchorView = null;
    /**
     * 0 means unset; read only when anchorView is null.
     */
    public int fallbackGravity = 0;
    /**
     * Pixel offsets added to the anchor position or, with fallbackGravity, to the gravity
     * position.
     */
    public int offsetX;
    public int offsetY;

    public int animStyle;
    public boolean dimBehind = true;
    /**
     * 0 leaves the window background transparent.
     */
    public int backgroundRes;

    public boolean fullScreen;
    /**
     * Four dp values in left, top, right, bottom order; when set, the window width becomes full
     * width.
     */
    public int[] padding;
    /**
     * Used only when both width and height are nonzero; WRAP_CONTENT and MATCH_PARENT count as
     * nonzero.
     */
    public int width;
    public int height;
    /**
     * -1 is outside the 0..1 range that applyWindowParams checks, so the window's dim amount is
     * left alone.
     */
    public float dimAmount = -1;

    // 构造器初始化
    public DialogParams() {
        // Every instance starts with this animation; passing 0 to setAnimStyle skips setting one.
        setAnimStyle(R.style.anim_account_select);
    }

    // 高度比率
    public DialogParams setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return this;
    }

    // 重力位置，默认中心点
    public DialogParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    // 设置是否触摸关闭
    public DialogParams setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    // 设置是否返回键关闭
    public DialogParams setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    // 宽度比率缩放
    public DialogParams setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    // 设置弹框padding
    public DialogParams setPadding(int[] padding) {
        this.padding = padding;
        return this;
    }

    // 设置anchorView锚视图，通过该视图来定位位置
    public DialogParams setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    // 如果没有锚视图，回退重力
    public DialogParams setFallbackGravity(int fallbackGravity) {
        this.fallbackGravity = fallbackGravity;
        return this;
    }

    // 设置弹窗动画
    public DialogParams setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    // 水平offset偏移
    public DialogParams setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    // 垂直偏移
    public DialogParams setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    // 设置背景是否变暗显示
    public DialogParams setDimBehind(boolean dimBehind) {
        this.dimBehind = dimBehind;
        return this;
    }

    // 设置弹窗背景R文件
    public DialogParams setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    // 设置是否全屏显示或自适应宽高
    public DialogParams setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    // 设置弹框宽度
    public DialogParams setWidth(int width) {
        this.width = width;
        return this;
    }

    // 设置弹框高度
    public DialogParams setHeight(int height) {
        this.height = height;
        return this;
    }

    // 设置背景变暗程度
    public DialogParams setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

}
