/*
 * Lists the logged-in user's collected games and lets a long press remove one after confirmation.
 * Two asynchronous paths share `games`. The GET to the favorite resource-list endpoint, which
 * carries the user's token, replaces the list's contents. The ScoreTask callbacks, which this
 * activity receives as LoadCallback, drop the game held in `removing`. onCreate creates the task
 * before load() runs, and confirmUncollect stores `removing` before executing the task, so the
 * success callback knows which entry to remove. With no user, only the login dialog appears and
 * the list stays empty.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiRequests;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.GameListAdapter;
import unnamed.HttpManager;
import unnamed.LoadCallback;
import unnamed.ResponseCallback;
import unnamed.ScoreTask;
import unnamed.ToastUtils;

/**
 * My collection: the games the logged-in user collected; a game opens its detail, a long press
 * un-collects it. Logged out, the login dialog opens.
 */
public class MyCollectionActivity extends FragmentActivity implements LoadCallback {

    /**
     * Shared with GameListAdapter, so it is cleared and refilled in place rather than reassigned.
     */
    private final List<GameListItemInfo> games = new ArrayList<GameListItemInfo>();
    private GameListAdapter adapter;
    /**
     * A single task instance handles every removal. It is created once, and its results come back
     * through this activity's LoadCallback methods.
     */
    private ScoreTask uncollect;
    /**
     * The game whose un-collect request was sent last. onSuccessLoad reads it to decide which row
     * to drop.
     */
    private GameListItemInfo removing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_collection);
        // The empty view appears whenever `games` is empty, including when the user is logged out
        // or the load fails.
        list.setEmptyView(findViewById(R.id.tv_collection_empty));
        adapter = new GameListAdapter(this, games, 0, false, list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameDetailActivity.start(MyCollectionActivity.this, games.get(position).getId());
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmUncollect(games.get(position));
                return true;
            }
        });
        uncollect = new ScoreTask();
        uncollect.setListener(this);
        load();
    }

    private void load() {
        UserInfo user = AccountManager.getInstance().getCurrentUser();
        // When logged out, the login dialog is shown and no request is sent. Nothing in this
        // activity reloads the list after a login.
        if (user == null) {
            AccountManager.getInstance().showLoginDialog(this);
            return;
        }
        HttpManager.getInstance().newGetBuilder()
                .setUrl(ApiRequests.BASE_URL + "/v1/member/favorite/resource-list")
                .addBodyParam("token", user.getToken())
                .setResponseClass(CategoryItemResponse.class)
                .build()
                .enqueue(new ResponseCallback<CategoryItemResponse>() {
                    @Override
                    public void onSuccess(CategoryItemResponse response) {
                        // Clearing before adding means a repeated load replaces the entries
                        // instead of duplicating them.
                        games.clear();
                        games.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtils.show(MyCollectionActivity.this, message);
                    }
                });
    }

    private void confirmUncollect(final GameListItemInfo game) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.dialog_prompt);
        dialog.setContentText(R.string.collection_remove_check);
        dialog.setButtons(R.string.confirm, new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View view) {
                removing = game;
                // `removing` must be set before execute, because the shared success callback has
                // no other way to know which game was un-collected.
                uncollect.execute(game.getId(), 1);
            }
        }, R.string.cancel, null);
        dialog.show();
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
        // Removes the stored game locally without reloading the list from the server.
        games.remove(removing);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExceptionLoad(int reqId, Exception e) {
        // On a connection error the list is left unchanged, so the game stays shown.
        ToastUtils.show(this, R.string.str_game_cant_connect);
    }

    @Override
    public void onFailLoad(int reqId, int errCode, String msg) {
        ToastUtils.show(this, msg);
    }
}
