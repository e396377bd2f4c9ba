/*
 * Sets up each screen built on it in a fixed order inside onCreate. It registers the screen on
 * ActivityStack, inflates getLayoutRes, binds ImmersionBar, builds the presenter and starts
 * listening for the two account actions. Only then does it call initViews and initData, so both
 * hooks can use the views and the presenter. onDestroy releases the receiver and then the
 * presenter. One LoadingDialog is made on first use, and showLoading and hideLoading both work on
 * it.
 */
package com.lib.base.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import unnamed.AccountManager;
import unnamed.ActivityStack;
import unnamed.BasePresenter;
import unnamed.LoadingCapable;
import unnamed.LoadingDialog;

/**
 * Base of the community screens: lays out the screen, makes its presenter, keeps the screen on
 * the ActivityStack (the back arrows finish through it), and tells the screen when the user logs
 * in (with the user) or out (with null).
 */
public abstract class BaseActivity<P extends BasePresenter> extends RxAppCompatActivity implements LoadingCapable {

    public P mPresenter;
    public ImmersionBar mImmersionBar;
    private LoadingDialog loadingDialog;

    private final BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the login-success action hands over the current user; the logout action, or any
            // other action, reaches loginSuccess as null. The constant's equals also treats a null
            // action as a logout.
            loginSuccess("com.jalvaza.lewan.account.loginsuccess".equals(intent.getAction())
                    ? AccountManager.getInstance().getCurrentUser() : null);
        }
    };

    public abstract int getLayoutRes();

    public abstract void initViews();

    public abstract void initData();

    public abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(getLayoutRes());
        mImmersionBar = ImmersionBar.with(this);
        mPresenter = createPresenter();
        IntentFilter filter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
        filter.addAction("com.jalvaza.lewan.account.logout");
        // The receiver is registered before initViews and initData, so a login those hooks start
        // is already heard; the unregisterReceiver in onDestroy must stay paired with this call.
        registerReceiver(accountReceiver, filter);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(accountReceiver);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading(int resId) {
        // Only the first call's resId builds the dialog; later calls reuse it, whatever resId they
        // pass. The isAdded check keeps a second call from showing the same fragment twice.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance(resId);
        }
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), "BaseLoadingDialog");
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            // dismissAllowingStateLoss still hides the dialog after the activity has saved its
            // state, where a plain dismiss would throw.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void simpleMethod(int code, Object data) {
    }
}
