/*
 * Loads one gift with GiftDetailTask, then uses the gift's resource_id to load that game's gifts
 * with GiftListFilteredTask. Up to four of them are shown, leaving out the gift itself. Both tasks
 * report to this activity, and onSuccessLoad tells them apart by request id. The gift's row uses
 * GiftListAdapter over a one-item list, and its action listener sets RESULT_OK.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.GiftDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.GiftDetailTask;
import unnamed.GiftListAdapter;
import unnamed.GiftListFilteredTask;
import unnamed.GiftRelevantAdapter;
import unnamed.LoadCallback;
import unnamed.ToastUtils;

/**
 * One gift (extra "id"): its row with its action, its description, and up to four other gifts of
 * the same game, each opening its own detail. An action marks the result OK, so the list that
 * opened this screen loads again.
 */
public class GiftDetailActivity extends FragmentActivity implements LoadCallback {

    /** Hears that an action was taken on a gift. */
    public interface OnGiftActionListener {
        void onGiftAction();
    }

    /**
     * Cap on the other gifts shown; later matches in the response are skipped.
     */
    private static final int RELEVANT_MAX = 4;

    private final List<GiftListItemInfo> gift = new ArrayList<GiftListItemInfo>();
    private final List<GiftListItemInfo> relevant = new ArrayList<GiftListItemInfo>();
    private GiftListAdapter giftAdapter;
    private GiftRelevantAdapter relevantAdapter;
    private GiftDetailTask detailRequest;
    private GiftListFilteredTask relevantRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        giftAdapter = new GiftListAdapter(this, gift);
        giftAdapter.setListener(new OnGiftActionListener() {
            @Override
            public void onGiftAction() {
                // Only the result is set here; this listener does not reload anything.
                setResult(RESULT_OK);
            }
        });
        ((ListView) findViewById(R.id.lv_gift)).setAdapter(giftAdapter);
        ListView relevantList = (ListView) findViewById(R.id.lv_gift_relevant);
        relevantAdapter = new GiftRelevantAdapter(this, relevant);
        relevantList.setAdapter(relevantAdapter);
        relevantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Started without a result, so an action taken in the nested screen sets its own
                // result, which reaches neither this screen nor the list below it.
                startActivity(new Intent(GiftDetailActivity.this, GiftDetailActivity.class).putExtra("id", relevant.get(position).getId()));
            }
        });
        detailRequest = new GiftDetailTask();
        detailRequest.setListener(this);
        relevantRequest = new GiftListFilteredTask();
        relevantRequest.setListener(this);
        detailRequest.execute(getIntent().getStringExtra("id"));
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
        // Any id other than the detail request's is treated as the related list. That list is
        // requested only after the detail arrives, so gift already holds the item read at index 0
        // below.
        if (reqId == detailRequest.getId()) {
            GiftListItemInfo item = ((GiftDetailResponse) data).getData();
            gift.add(item);
            giftAdapter.notifyDataSetChanged();
            ((TextView) findViewById(R.id.tv_gift_description)).setText(Html.fromHtml(item.getDescription()));
            // Chained here because the game id is known only from the detail response.
            relevantRequest.execute(item.getResource_id(), "");
        } else {
            for (GiftListItemInfo other : ((GiftListResponse) data).getData()) {
                // Six gifts, the second being this one, give the first, third, fourth and fifth;
                // the sixth is past the cap of four.
                if (relevant.size() < RELEVANT_MAX && !other.getId().equals(gift.get(0).getId())) {
                    relevant.add(other);
                }
            }
            relevantAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onExceptionLoad(int reqId, Exception e) {
        ToastUtils.show(this, R.string.str_game_detail_load_error);
    }

    @Override
    public void onFailLoad(int reqId, int errCode, String msg) {
        ToastUtils.show(this, msg);
    }
}
