package com.jalvaza.lewan.lib.resource.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.GameDetailAppTagView;
import com.jalvaza.lewan.lib.common.view.GameDetailRotateView;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ObservableScrollCallbacks;

/**
 * Base of the game detail screen: lays it out, runs the hooks in order (views, data, done), hands
 * the screen's handler messages to refreshUI, holds the views the detail screen fills, and shows
 * a spinner while the game loads. S is the kind of scroll view the tab pages scroll in.
 */
public abstract class GameDetailBaseActivity<S extends View> extends FragmentActivity implements ObservableScrollCallbacks {

    protected GameDetailAppTagView appTagView;
    protected Button collectButton;
    protected FrameLayout pagerWrapper;
    protected ViewPager imagesPager;
    protected SlidingTabLayout slidingTabs;
    protected View bottomBtn;
    protected boolean useCompatLayout;
    protected boolean isLandscape;
    protected boolean isVertical;
    /** One frame for each screenshot page the pager recycles. */
    protected List<FrameLayout> rotateLayouts = new ArrayList<FrameLayout>();
    /** The layout that takes the scroll from the tab pages, where the screen has one. */
    public InterceptionLayout mInterceptionLayout;

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            refreshUI(msg);
        }
    };

    protected abstract int getLayoutId();

    protected abstract int getDetailLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void onInitComplete();

    protected abstract S getCurrentScrollView();

    public abstract Handler getMyHandler();

    public abstract void refreshUI(Message msg);

    public abstract String getTitleText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bottomBtn = findViewById(R.id.ll_bottom_btn);
        initViews();
        initData();
        onInitComplete();
    }

    /** The screenshot view in the i-th frame, or null. */
    protected GameDetailRotateView getRotateView(int i) {
        FrameLayout frame = rotateLayouts.get(i);
        return frame.getChildCount() > 0 && frame.getChildAt(0) instanceof GameDetailRotateView
                ? (GameDetailRotateView) frame.getChildAt(0) : null;
    }

    protected void showLoading() {
        findViewById(R.id.layout_detail_loading).setVisibility(View.VISIBLE);
    }

    protected void dismissLoading() {
        findViewById(R.id.layout_detail_loading).setVisibility(View.GONE);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /** A frame that lends its scroll interception to the tab lists while a finger is down. */
    public static class InterceptionLayout extends TouchInterceptionFrameLayout {
        private TouchInterceptionListener listener;

        public InterceptionLayout(android.content.Context context) {
            super(context);
        }

        @Override
        public void setScrollInterceptionListener(TouchInterceptionListener listener) {
            super.setScrollInterceptionListener(listener);
            this.listener = listener;
        }

        public TouchInterceptionListener getmTouchInterceptionListener() {
            return listener;
        }
    }
}
