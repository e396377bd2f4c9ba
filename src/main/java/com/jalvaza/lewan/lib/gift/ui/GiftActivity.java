/*
 * Shows a list of gifts loaded by GiftListFilteredTask and reloads it when a detail screen returns
 * OK. onCreate sets the title, connects the list to a GiftListAdapter over the shared gifts list,
 * and starts the first load. Results arrive through the LoadCallback methods: a success replaces
 * the whole list, and an exception or failure shows a toast. start opens the screen for one game.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.GiftListAdapter;
import unnamed.GiftListFilteredTask;
import unnamed.LoadCallback;
import unnamed.ToastUtils;

/**
 * The gifts of one game (extras "resource_id", "name"), or of all games when none is named: each
 * with its action (receive, copy, amoy, book, cancel the booking); a gift opens its detail.
 */
public class GiftActivity extends FragmentActivity implements LoadCallback {

    private final List<GiftListItemInfo> gifts = new ArrayList<GiftListItemInfo>();
    private GiftListAdapter adapter;
    private GiftListFilteredTask request;

    public static void start(Context context, String gameId, String name) {
        // A null name leaves the default gift_title text as the title in onCreate.
        context.startActivity(new Intent(context, GiftActivity.class).putExtra("resource_id", gameId).putExtra("name", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.tv_title)).setText(name != null ? name : getString(R.string.gift_title));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_gift);
        adapter = new GiftListAdapter(this, gifts);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opened for a result with request code 0. onActivityResult checks only the result
                // code, so any OK return reloads.
                startActivityForResult(new Intent(GiftActivity.this, GiftDetailActivity.class)
                        .putExtra("id", gifts.get(position).getId()), 0);
            }
        });
        request = new GiftListFilteredTask();
        request.setListener(this);
        load();
    }

    private void load() {
        String gameId = getIntent().getStringExtra("resource_id");
        // A missing resource_id is sent as an empty string, and the second argument is always
        // empty here.
        request.execute(gameId != null ? gameId : "", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel or back leaves the list as it was and sends no request.
        if (resultCode == RESULT_OK) {
            load();
        }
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
        // Clearing first makes each load a full replacement, so a reload after an action shows the
        // new state instead of duplicate rows.
        gifts.clear();
        gifts.addAll(((GiftListResponse) data).getData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExceptionLoad(int reqId, Exception e) {
        // An exception shows a fixed string, while onFailLoad shows the message it is given.
        ToastUtils.show(this, R.string.str_game_detail_load_error);
    }

    @Override
    public void onFailLoad(int reqId, int errCode, String msg) {
        ToastUtils.show(this, msg);
    }
}
