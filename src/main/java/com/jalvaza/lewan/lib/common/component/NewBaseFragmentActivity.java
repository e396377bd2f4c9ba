/*
 * Builds each screen's view in code: a vertical root with the title bar on top and the subclass
 * layout filling the rest, then calls initView and initData. mHandler passes every message to
 * refreshUI on the main thread. The receiver calls doAfterReConnectNetWork only when the
 * connection goes from offline to online. onDestroy undoes both.
 */
package com.jalvaza.lewan.lib.common.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.base.customview.titlelayoutlib.TitleBarLayout;

import unnamed.ConnectionUtils;

/**
 * Base of the plain settings screens: a title bar with a back arrow over the screen's layout;
 * refreshUI hears the screen's handler, doAfterReConnectNetWork the return of the network.
 */
public abstract class NewBaseFragmentActivity extends FragmentActivity {

    private TitleBarLayout titleBar;
    /**
     * The last known connection state; only onCreate and the receiver write it.
     */
    private boolean offline;

    /**
     * Bound to the main looper, so refreshUI runs on the UI thread even when a message is sent
     * from another thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            refreshUI(msg);
        }
    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean nowOffline = !ConnectionUtils.isNetworkAvailable(context);
            // Only a change from offline to online triggers the callback; repeated online
            // broadcasts do not.
            if (offline && !nowOffline) {
                doAfterReConnectNetWork();
            }
            offline = nowOffline;
        }
    };

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void doAfterReConnectNetWork();

    public abstract void refreshUI(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBarLayout(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 48dp is converted to pixels and truncated; for example, density 2.625 gives 126.
        root.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density));
        // Height 0 with weight 1 lets the subclass layout take all the height left below the bar.
        root.addView(LayoutInflater.from(this).inflate(getLayoutId(), root, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // offline is set before the receiver is registered, so the first broadcast compares
        // against the real state at start.
        offline = !ConnectionUtils.isNetworkAvailable(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Called after setContentView, so subclasses can find their views; initView always runs
        // before initData.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing pending messages keep refreshUI and the reconnect callback
        // from running after destroy.
        unregisterReceiver(networkReceiver);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setCenterTitle(int resId) {
        // Works only after onCreate has built the title bar.
        titleBar.setTitle(getString(resId));
    }
}
