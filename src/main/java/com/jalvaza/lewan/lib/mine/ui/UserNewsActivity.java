/*
 * Fills the system message list from UserNewsTask, whose results this activity receives as
 * LoadCallback and appends to `news`. It also sets the reply and praise badges in two ways. For a
 * logged-in user, the message-status fetch fills both badges. Each child list opened with
 * startActivityForResult can set a badge again when it closes with RESULT_OK. showUnread is the
 * only method that writes the badges.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiRequests;
import unnamed.LoadCallback;
import unnamed.NewsAdapter;
import unnamed.NewsStatusHolder;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;
import unnamed.UserNewsTask;

/**
 * The user's messages: replies and praises, each opening its list (for the community when
 * "extra_type" is TYPE_COMMUNITY), and the system messages below. A list that closes returns its
 * type (4 replies, 5 praises) and the unread count left, shown beside its entry; for a logged-in
 * user the counts come first from the message status.
 */
public class UserNewsActivity extends FragmentActivity implements LoadCallback {

    /**
     * Public so that callers can pass it as "extra_type". When the extra is absent, getIntExtra
     * defaults to 0, which does not match, so the screen treats itself as not opened from the
     * community.
     */
    public static final int TYPE_COMMUNITY = 1;
    /**
     * Serves as the request code when opening the reply list and as the type value that screen
     * returns.
     */
    private static final int TYPE_REPLY = 4;
    private static final int TYPE_PRAISE = 5;

    /**
     * Shared with NewsAdapter, so each success only appends to it and then notifies.
     */
    private final List<CommonNews> news = new ArrayList<CommonNews>();
    private NewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_news);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_news_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(NewsCommentActivity.class, TYPE_REPLY);
            }
        });
        findViewById(R.id.rl_news_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(NewsPraiseActivity.class, TYPE_PRAISE);
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_news);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsAdapter(this, news, 1);
        list.setAdapter(adapter);
        UserNewsTask request = new UserNewsTask();
        request.setListener(this);
        // Only this one request is sent; nothing on this screen loads more messages.
        request.execute(1, 1, 20);
        // `user` is dereferenced only inside the isLoggedIn branch, which relies on a logged-in
        // state always having a current user.
        UserInfo user = AccountManager.getInstance().getCurrentUser();
        if (AccountManager.getInstance().isLoggedIn()) {
            ApiRequests.MemberMessageApi.fetchMessageStatus(user.getShort_uid(), user.getToken(), new ResponseCallback<NewsStatusHolder>() {
                @Override
                public void onSuccess(NewsStatusHolder response) {
                    // A null status leaves both badges as they are.
                    if (response.getStatus() != null) {
                        showUnread(TYPE_REPLY, response.getStatus().getReply_count());
                        showUnread(TYPE_PRAISE, response.getStatus().getPraise_count());
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                }
            });
        }
    }

    private void open(Class<?> screen, int type) {
        Intent intent = new Intent(this, screen);
        // For example, when this screen was started with extra_type 1, the child screen gets
        // FROMCOMMUNITYEXTRA set to "1". With any other value, or none, the child gets no extra.
        if (getIntent().getIntExtra("extra_type", 0) == TYPE_COMMUNITY) {
            intent.putExtra(NewsCommentActivity.FROMCOMMUNITYEXTRA, "1");
        }
        // The type also becomes the request code, but onActivityResult takes the type from the
        // returned data, not from the request code.
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return, or one with no data, leaves the badges unchanged.
        if (resultCode == RESULT_OK && data != null) {
            showUnread(data.getIntExtra("extra_type", 0), data.getIntExtra("extra_unread_count", 0));
        }
    }

    private void showUnread(int type, int unread) {
        // Any type other than TYPE_REPLY writes the praise badge, for example 5, or the 0 that a
        // missing extra defaults to.
        TextView count = (TextView) findViewById(type == TYPE_REPLY ? R.id.tv_reply_count : R.id.tv_praise_count);
        count.setText(String.valueOf(unread));
        // For example, 3 shows "3", while 0 or a negative count hides the badge, although its text
        // is still set.
        count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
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
        // UserNewsResponse.
        news.addAll(((UserNewsResponse) data).getData());
        adapter.notifyDataSetChanged();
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
