/*
 * Shows a grid of the games that have gifts, filled by a single paged request sent from initViews.
 * The request is skipped when the network type is -1. The `games` list is shared with the grid
 * adapter, and onSuccessLoad appends the response's items to it before notifying the adapter. A
 * tap opens GiftActivity with that game's id and name, and load errors or failures show a toast.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.BaseFragment;
import unnamed.GiftCenterGridAdapter;
import unnamed.GiftListPagedTask;
import unnamed.LoadCallback;
import unnamed.ToastUtils;

/**
 * The gift tab: the games that have gifts, with their number of gifts; a game opens its gifts.
 */
public class GiftHallFragment extends BaseFragment implements LoadCallback {

    /**
     * The adapter is built on this same list instance, so it must be changed in place and never
     * replaced, or notifyDataSetChanged would not show the new items.
     */
    private final List<GiftListItemInfo> games = new ArrayList<GiftListItemInfo>();
    private GiftCenterGridAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_hall;
    }

    @Override
    protected void initViews() {
        GridView grid = (GridView) findView(R.id.gv_gift_center);
        adapter = new GiftCenterGridAdapter(getContext(), games);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes `games` directly, which is correct because the
                // adapter draws from the same list.
                GiftActivity.start(getContext(), games.get(position).getId(), games.get(position).getName());
            }
        });
        // With no connection the grid stays empty, because no request is sent. The click listener
        // is already attached, but there is nothing to tap.
        if (AppConfig.networkType == -1) {
            ToastUtils.show(getContext(), R.string.str_game_cant_connect);
            return;
        }
        GiftListPagedTask request = new GiftListPagedTask();
        request.setListener(this);
        // This is the only request the fragment sends; nothing here asks for further pages.
        request.execute(1, "", "", 1);
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onPreLoad(int reqId) {
    }

    @Override
    public void onSuccessLoad(int reqId, Object data) {
        // Appends rather than replaces. The cast assumes the task always delivers a
        // GiftListResponse.
        games.addAll(((GiftListResponse) data).getData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExceptionLoad(int reqId, Exception e) {
        ToastUtils.show(getContext(), R.string.str_game_detail_load_error);
    }

    @Override
    public void onFailLoad(int reqId, int errCode, String msg) {
        ToastUtils.show(getContext(), msg);
    }
}
