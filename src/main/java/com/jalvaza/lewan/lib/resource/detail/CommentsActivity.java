/*
 * Shows a game's comments in a list that grows one page at a time. Each load sends the game id,
 * the page number and the id of the last comment held. onSuccessLoad appends the result, counts
 * the page up, and decides whether the more button and the empty note show. The first page also
 * puts the hot comments ahead of the normal ones. Tapping a row opens GameCommentActivity with
 * that comment's id as both parent and comment id, plus its row index.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.lib.base.customview.titlelayoutlib.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.GameCommentAdapter;
import unnamed.LoadCallback;
import unnamed.ReportTask;
import unnamed.ToastUtils;

/**
 * All comments of a game (extra id), a page at a time: "more" loads the next page; a comment
 * opens its replies.
 */
public class CommentsActivity extends FragmentActivity implements LoadCallback {

    /**
     * Hot and normal comments go into this one list in the order they arrive, and row positions
     * index straight into it.
     */
    private final List<GameCommentListInfo> comments = new ArrayList<GameCommentListInfo>();
    private GameCommentAdapter adapter;
    private ReportTask loader;
    private TextView moreView;
    private String gameId;
    /**
     * The next page to ask for. It starts at 1 and counts up only after a successful load, so
     * after a failed load "more" asks for the same page again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        gameId = getIntent().getStringExtra("id");
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.tbl_comments);
        titleBar.setTitle(getString(R.string.comments_title));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_comments);
        moreView = (TextView) findViewById(R.id.tv_comments_more);
        adapter = new GameCommentAdapter(this, comments);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CommentsActivity.this, GameCommentActivity.class);
                intent.putExtra("game_id", gameId);
                intent.putExtra("extra_parent_id", comments.get(position).getId());
                intent.putExtra("extra_comment_id", comments.get(position).getId());
                intent.putExtra("extra_comment_index", position);
                startActivity(intent);
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        loader = new ReportTask();
        loader.setListener(this);
        load();
    }

    private void load() {
        // The cursor is the id of the last comment held, or an empty string on the first call. Hot
        // comments count too, since they sit in the same list.
        String lastId = comments.isEmpty() ? "" : comments.get(comments.size() - 1).getId();
        loader.execute(gameId, page, lastId);
    }

    @Override
    public void onSuccessLoad(int id, Object result) {
        GameCommentResponse response = (GameCommentResponse) result;
        // Hot comments are taken only while page is 1, so they are added once, ahead of the first
        // page of normal comments.
        if (page == 1 && response.getHot_list() != null) {
            comments.addAll(response.getHot_list());
        }
        if (response.getData() != null) {
            comments.addAll(response.getData());
        }
        page++;
        adapter.notifyDataSetChanged();
        // The more button shows only when isContinue is exactly 1; any other value hides it.
        moreView.setVisibility(response.getIsContinue() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_comments_empty).setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailLoad(int id, int code, String message) {
        ToastUtils.show(this, message);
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
