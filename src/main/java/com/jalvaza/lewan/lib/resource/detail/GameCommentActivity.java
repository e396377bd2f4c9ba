/*
 * Works in two modes, chosen by whether extra_parent_id is present. With no parent it is a plain
 * write screen: the reply list is hidden and the rating bar stays. With a parent the rating bar is
 * hidden and the replies load one page at a time, each request keyed on the last reply held. Both
 * modes send through one submit task. On success it broadcasts action_refresh_reply_list with the
 * comment index and parent id, sets the same intent as the result, and closes.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.lib.base.customview.titlelayoutlib.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.GameCommentAdapter;
import unnamed.LoadCallback;
import unnamed.ReplyTask;
import unnamed.SubmitCommentTask;
import unnamed.ToastUtils;

/**
 * Writes a comment on a game (extra game_id) with a star rating, or, for a comment (extra
 * extra_parent_id), shows its replies a page at a time and writes a reply. A comment that is
 * sent tells the game's comment summary to load again.
 */
public class GameCommentActivity extends FragmentActivity implements LoadCallback {

    private final List<GameCommentListInfo> replies = new ArrayList<GameCommentListInfo>();
    private GameCommentAdapter adapter;
    private ReplyTask replyLoader;
    private SubmitCommentTask submitter;
    private EditText contentEdit;
    private RatingBar ratingBar;
    private TextView moreView;
    private String gameId;
    /**
     * Null means write mode. This one check picks the title, which views show and the submit type.
     */
    private String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_comment);
        gameId = getIntent().getStringExtra("game_id");
        parentId = getIntent().getStringExtra("extra_parent_id");
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.tbl_game_comment);
        titleBar.setTitle(getString(parentId == null ? R.string.comment_write_title : R.string.comment_detail_title));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEdit = (EditText) findViewById(R.id.et_comment_content);
        ratingBar = (RatingBar) findViewById(R.id.rb_comment_star);
        moreView = (TextView) findViewById(R.id.tv_replies_more);
        ListView list = (ListView) findViewById(R.id.lv_replies);
        adapter = new GameCommentAdapter(this, replies);
        list.setAdapter(adapter);
        submitter = new SubmitCommentTask();
        submitter.setListener(this);
        findViewById(R.id.tv_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        if (parentId == null) {
            list.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.GONE);
            replyLoader = new ReplyTask();
            replyLoader.setListener(this);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadReplies();
                }
            });
            loadReplies();
        }
    }

    /**
     * Called only in reply mode, where replyLoader exists; in write mode replyLoader stays null.
     */
    private void loadReplies() {
        String lastId = replies.isEmpty() ? "" : replies.get(replies.size() - 1).getId();
        replyLoader.execute(parentId, "", lastId);
    }

    private void send() {
        // The text is trimmed so that one of only spaces counts as empty and stops with a tip
        // instead of a request.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.comment_empty_tip);
            return;
        }
        // Arguments in order: game id, text, the rating cut to a whole number (3.5 stars sends
        // "3"), the parent id or an empty string, and "1" for a comment or "2" for a reply.
        submitter.execute(gameId, content, String.valueOf((int) ratingBar.getRating()),
                parentId == null ? "" : parentId, parentId == null ? "1" : "2");
    }

    @Override
    public void onSuccessLoad(int id, Object result) {
        // Both tasks report here, so the request id tells a sent comment apart from a page of
        // replies.
        if (id == submitter.getId()) {
            ToastUtils.show(this, R.string.comment_send_success);
            Intent refresh = new Intent("action_refresh_reply_list");
            // The index falls back to -1 when the opener gave no extra_comment_index.
            refresh.putExtra("extra_comment_index", getIntent().getIntExtra("extra_comment_index", -1));
            refresh.putExtra("extra_parent_id", parentId);
            refresh.putExtra("extra_hashcode", -1);
            sendBroadcast(refresh);
            // The same intent goes out both as a broadcast and as the result, so a broadcast
            // listener and an opener waiting for a result each get the index and parent id.
            setResult(RESULT_OK, refresh);
            finish();
        } else {
            GameCommentResponse response = (GameCommentResponse) result;
            if (response.getData() != null) {
                replies.addAll(response.getData());
            }
            adapter.notifyDataSetChanged();
            // Unlike CommentsActivity, which tests isContinue, this screen shows "more" whenever
            // more_count is above zero.
            moreView.setVisibility(response.getMore_count() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFailLoad(int id, int code, String message) {
        ToastUtils.show(this, message);
        // On code -2 the message toast is followed by AccountManager's login dialog.
        if (code == -2) {
            AccountManager.getInstance().showLoginDialog(this);
        }
    }

    @Override
    public void onPreLoad(int id) {
    }

    @Override
    public void onExceptionLoad(int id, Exception ex) {
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
