/*
 * Gives the base list screen a vertical LinearLayoutManager, so a subclass only needs to supply
 * its adapter and loading code to get a one-column scrolling list.
 */
package cn.bramerix.recyclercomp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 线性RecyclerView页面基类，使用LinearLayoutManager作为布局管理器
 */
public abstract class RecyclerListViewAcivity extends RecyclerViewBaseActivity {
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }
}
