package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the PullToRefresh library's list (see PullToRefreshBase): a ListView that can be
 * pulled to refresh, tells a listener when a scroll ends with its last row shown, and has a footer saying whether more
 * pages are loading, none are left, or nothing (hidden). Only the calls the app makes.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener lastItemListener;
    private AbsListView.OnScrollListener scrollListener;
    private TextView footer;
    private boolean lastItemSeen;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // As in the library, the listener hears of the last row when a scroll comes to rest.
                if (scrollState == SCROLL_STATE_IDLE && lastItemSeen && lastItemListener != null) {
                    lastItemListener.onLastItemVisible();
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItemSeen = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        // As in the library, the list holds a header row of its own, so rows count from 1.
        list.addHeaderView(new android.view.View(context), null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setVisibility(GONE);
        list.addFooterView(footer, null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPull() {
        return refreshableView.getChildCount() == 0
                || (refreshableView.getFirstVisiblePosition() == 0 && refreshableView.getChildAt(0).getTop() >= 0);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    /** More pages follow: the footer says the next is loading. */
    public void showLoadingMore() {
        footer.setText("正在加载...");
        footer.setVisibility(VISIBLE);
    }

    /** No page is left: the footer says so. */
    public void showNoMore() {
        footer.setText("已全部加载完成");
        footer.setVisibility(VISIBLE);
    }

    /** The footer goes away. */
    public void hideFooter() {
        footer.setVisibility(GONE);
    }
}
