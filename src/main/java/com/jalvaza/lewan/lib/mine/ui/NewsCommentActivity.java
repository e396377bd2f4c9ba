/*
 * Shows the signed-in user's reply messages as a paged list, and lets a long press delete one
 * after a confirmation dialog. onCreate checks the account and either starts a load or shows the
 * ERROR state. onStartLoading, the overridden load hook, stops early once the server has reported
 * no more pages, re-checks the credentials and calls loadComments, which appends each page and
 * advances pageIndex and continueFlag. A login-success broadcast, listened for from the first
 * onResume until onDestroy, starts a new load. Tapping a row opens CommentsActivity for that row's
 * resource, and leaving through the toolbar or back button sets a result first.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.support.annotation.Nullable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.component.LewanListActivity;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.CommentResponse;
import com.jalvaza.lewan.lib.mine.dao.UserNews;
import com.jalvaza.lewan.lib.resource.detail.CommentsActivity;

import java.util.List;

import unnamed.ApiRequests;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.AccountManager;
import unnamed.Analytics;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;
import unnamed.DensityUtils;
import unnamed.NewsCommentAdapter;

public class NewsCommentActivity extends LewanListActivity {
    /**
     * Intent extra key read by loadComments, deleteComment and NewsPraiseActivity; any non-empty
     * value is sent to the API as "1".
     */
    public static final String FROMCOMMUNITYEXTRA = "fromCOmmunityextra";
    final private String activityName = UserNewsActivity.class.getName();
    private static final String REPLY_MESSAGE_URL = "https://api.example/v1/member/reply-message";
    private static final String DELETE_REPLY_MESSAGE_URL = "https://api.example/v1/member/del-reply-message";
    private static final String PAGE_PARAM = "page";

    /**
     * Zero-based count of pages loaded; requests send pageIndex + 1, so the first request asks for
     * page "1", and it only advances after a successful response.
     */
    private int pageIndex = 0;

    private LoginBroadcastReceiver loginReceiver;
    /**
     * Last isContinue value from the server, starting at 1 so the first load runs; once a response
     * sets it to 0, onStartLoading reports END without sending another request.
     */
    private int continueFlag = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar's navigation button sets the same result as onBackPressed before finishing,
        // so the caller gets it either way.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
                finish();
            }
        });

        // 5 dp converted to pixels for the left, top and right edges; the bottom gets no padding.
        int padding = DensityUtils.dpToPx(this, 5f);
        getRecyclerView().setPadding(padding, padding, padding, 0);

        setTitle(R.string.news_comment_reply);

        pageIndex = 0;

        UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
        // Without a logged-in user nothing is requested and the list goes to ERROR, the state for
        // which initialize installs the login tip view.
        if (!AccountManager.getInstance().isLoggedIn() || userInfo == null) {
            onStateChanged(LoadState.ERROR);
        } else {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.onResume(this);
        Analytics.onPageStart(activityName);

        // Called on every resume, but the null check keeps it to one receiver; it is only
        // unregistered in onDestroy, so it keeps listening while paused.
        registerLoginReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        Analytics.onPause(this);
        Analytics.onPageEnd(activityName);
    }

    @Override
    public void initialize() {
        super.initialize();
        setRefreshLayoutEnabled(false);

        // The login tip, whose button opens the account login dialog, is set as the empty error
        // view; the no_data layout showing the no_comment text is set as the plain empty view.
        View loginView = getLayoutInflater().inflate(R.layout.unlogin_tip, null);
        Button loginButton = (Button) loginView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().showLoginDialog(NewsCommentActivity.this);
            }
        });
        setEmptyErrorView(loginView);

        View view = getLayoutInflater().inflate(R.layout.no_data, null);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        tvText.setText(R.string.no_comment);
        setEmptyView(view);
    }

    @Override
    public NewsCommentAdapter createAdapter() {
        return new NewsCommentAdapter(this, null);
    }

    @Override
    public void onStartLoading() {
        if(continueFlag == 0){
            onStateChanged(LoadState.END);
            return;
        }

        UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
        String uid = null, token = null;
        // Credentials are read only when logged in and the user object exists; a null or empty uid
        // or token ends the load in ERROR with no request.
        if (AccountManager.getInstance().isLoggedIn() && userInfo != null) {
            uid = userInfo.getShort_uid();
            token = userInfo.getToken();
        }

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            onStateChanged(LoadState.ERROR);
            return;
        }

        loadComments(uid, token);
    }

    private void loadComments(String uid, String token) {
        // An absent or empty extra is passed through unchanged; any other value becomes "1".
        String fromCommunity = getIntent().getStringExtra(FROMCOMMUNITYEXTRA);
        if (!TextUtils.isEmpty(fromCommunity)) {
            fromCommunity = "1";
        }
        ApiRequests.MemberMessageApi.fetchReplyMessages(String.valueOf(pageIndex + 1), uid, token, fromCommunity, new ResponseCallback<CommentResponse>() {
            @Override
            public void onSuccess(CommentResponse response) {
                // The server's continuation flag is stored first so the state chosen below and the
                // next onStartLoading both use it.
                continueFlag = response.getIsContinue();
                List<UserNews> replies = response.getList();
                // New rows go after the existing ones: with 20 rows shown and a page of 10, start
                // is 20 and rows 20 to 29 are announced; a null or empty page adds nothing, yet
                // pageIndex still advances.
                if (replies != null && replies.size() > 0) {
                    int start = getAdapter().getDataList().size();
                    getAdapter().getDataList().addAll(replies);
                    getAdapter().notifyRangeInserted(start, replies.size());
                }
                pageIndex++;
                if (continueFlag == 0){
                    onStateChanged(LoadState.END);
                }else {
                    onStateChanged(LoadState.FINISH);
                }
            }

            @Override
            public void onError(int code, String error) {
                // Any failure leaves pageIndex and continueFlag unchanged, so the next load asks
                // for the same page again.
                onStateChanged(LoadState.ERROR);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base teardown, and the field is cleared so register and
        // unregister stay paired.
        unregisterLoginReceiver();
        super.onDestroy();
    }

    private void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();
            IntentFilter filter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
            registerReceiver(loginReceiver, filter);
        }
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    public class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.jalvaza.lewan.account.loginsuccess")) {
                loadData();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        showDeleteDialog(id);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is found by id; if no row has that id, nothing is started.
        Intent intent = new Intent(NewsCommentActivity.this, CommentsActivity.class);
        int posi = this.findDataPosiById(id);
        NewsCommentAdapter adapter = (NewsCommentAdapter) getAdapter();
        if (posi >= 0) {
            UserNews news = adapter.getDataList().get(posi);
            intent.putExtra("id", news.getResource_id());
            startActivity(intent);
        }
    }

    /**
     * Linear scan returning the first index whose UserNews id equals id, or -1 when id is 0 or
     * negative, the list is null or empty, or nothing matches.
     */
    public int findDataPosiById(long id) {
        int posi = -1;
        List dataSource = this.getAdapter().getDataList();
        if (id > 0 && dataSource != null && dataSource.size() > 0) {
            for (int i = 0; i < dataSource.size(); i++) {
                UserNews news = (UserNews) dataSource.get(i);
                if (news != null && news.getId() == id) {
                    posi = i;
                    break;
                }
            }
        }
        return posi;
    }

    /**
     * Confirm calls requestDelete only for a non-negative id; cancel has no listener and just
     * closes the dialog.
     */
    private void showDeleteDialog(final long commentId) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentText(R.string.dialog_content_delete);
        dialog.setTitle(R.string.dialog_prompt);
        dialog.setButtons(R.string.confirm, new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View v) {
                if (commentId >= 0) {
                    requestDelete(commentId);
                }
            }
        }, R.string.cancel, null);
        dialog.show();
    }

    private void requestDelete(long commentId) {
        // The account is checked again when the user confirms, showing the invalid-account toast
        // instead of sending a request.
        UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
        if (!AccountManager.getInstance().isLoggedIn() || userInfo == null) {
            ToastUtils.show(this, R.string.propt_invalid_account);
            return;
        }

        String uid = userInfo.getShort_uid();
        String token = userInfo.getToken();

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            ToastUtils.show(this, R.string.propt_invalid_account);
            return;
        }

        deleteComment(commentId, uid, token);
    }

    private void deleteComment(final long commentId, String uid, String token) {
        String fromCommunity = getIntent().getStringExtra(FROMCOMMUNITYEXTRA);
        if (!TextUtils.isEmpty(fromCommunity)) {
            fromCommunity = "1";
        }
        // Arguments go in the order id, uid, flag, token, unlike the fetch call where token comes
        // before the flag.
        ApiRequests.MemberMessageApi.deleteReplyMessage(String.valueOf(commentId), uid, fromCommunity, token, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Only response code 0 counts as success. The matching row, if still listed, is then
                // removed from the list.
                if (response.getCode() == 0) {
                    // The row is looked up by id again when the response arrives; if it is no
                    // longer listed, only the success toast shows.
                    int posi = findDataPosiById(commentId);
                    if (posi >= 0) {
                        getAdapter().getDataList().remove(posi);
                        getAdapter().notifyRemoved(posi);
                    }
                    ToastUtils.show(NewsCommentActivity.this, R.string.propt_news_delete_success);
                } else {
                    ToastUtils.show(NewsCommentActivity.this, R.string.propt_news_delete_failed);
                }
            }

            @Override
            public void onError(int code, String error) {
                // Transport or server errors show the same failure toast and leave the list
                // untouched.
                ToastUtils.show(NewsCommentActivity.this, R.string.propt_news_delete_failed);
            }
        });
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    /**
     * Result with type 4 and an unread count of 0, returned with RESULT_OK.
     */
    private void returnResult() {
        Intent result = new Intent();
        result.putExtra("extra_type", 4);
        result.putExtra("extra_unread_count", 0);
        setResult(RESULT_OK, result);
    }
}
