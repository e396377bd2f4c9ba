/*
 * Shows the signed-in user's praise messages as a paged list, fetched from the praise-message API
 * one page at a time. Paging, login checks, the login-success receiver and the result set on
 * leaving work the same way as in NewsCommentActivity, and it reuses that class's community extra
 * key. onStartLoading ends early once the server reports no more pages, re-checks credentials and
 * calls loadPraises, which appends rows and advances pageIndex and continueFlag. Rows can only be
 * opened, not deleted.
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
import com.jalvaza.lewan.lib.common.http.response.PraiseResponse;
import com.jalvaza.lewan.lib.mine.dao.UserPraiseNews;
import com.jalvaza.lewan.lib.resource.detail.CommentsActivity;

import java.util.List;

import unnamed.ApiRequests;
import unnamed.Analytics;
import unnamed.AccountManager;
import unnamed.ResponseCallback;
import unnamed.DensityUtils;
import unnamed.NewsPraiseAdapter;

public class NewsPraiseActivity extends LewanListActivity {
    final private String activityName = NewsPraiseActivity.class.getName();

    /**
     * Zero-based count of pages loaded; requests send pageIndex + 1 and it advances only after a
     * successful response.
     */
    private int pageIndex = 0;
    private LoginBroadcastReceiver loginReceiver;

    /**
     * Starts at 1 so the first load runs; a response with isContinue 0 makes later loads end at
     * END without a request.
     */
    private int continueFlag = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
                finish();
            }
        });

        // 5 dp of padding on the left, top and right; none at the bottom.
        int padding = DensityUtils.dpToPx(this, 5f);
        getRecyclerView().setPadding(padding, padding, padding, 0);

        setTitle(R.string.news_praise);

        pageIndex = 0;

        UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
        // Without a logged-in user the list goes straight to ERROR, where the login tip set in
        // initialize applies.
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

        // One receiver at most thanks to the null check; it stays registered while paused and is
        // removed only in onDestroy.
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

        View loginView = getLayoutInflater().inflate(R.layout.unlogin_tip, null);
        Button loginButton = (Button) loginView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().showLoginDialog(NewsPraiseActivity.this);
            }
        });
        // The login tip is the empty error view; the no_data layout with the no_praise text is the
        // plain empty view.
        setEmptyErrorView(loginView);

        View view = getLayoutInflater().inflate(R.layout.no_data, null);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        tvText.setText(R.string.no_praise);
        setEmptyView(view);
    }

    @Override
    public NewsPraiseAdapter createAdapter() {
        return new NewsPraiseAdapter(this, null);
    }

    @Override
    public void onStartLoading() {

        if(continueFlag == 0){
            onStateChanged(LoadState.END);
            return;
        }

        UserInfo userInfo = AccountManager.getInstance().getCurrentUser();
        String uid = null, token = null;
        if (AccountManager.getInstance().isLoggedIn() && userInfo != null) {
            uid = userInfo.getShort_uid();
            token = userInfo.getToken();
        }

        // A null or empty uid or token ends the load in ERROR without a request.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            onStateChanged(LoadState.ERROR);
            return;
        }

        loadPraises(uid, token);
    }

    private void loadPraises(String uid, String token) {
        // Reads the comment activity's extra key; an absent or empty value passes through,
        // anything else becomes "1".
        String fromCommunity = getIntent().getStringExtra(NewsCommentActivity.FROMCOMMUNITYEXTRA);
        if (!TextUtils.isEmpty(fromCommunity)) {
            fromCommunity = "1";
        }
        ApiRequests.MemberMessageApi.fetchPraiseMessages(String.valueOf(pageIndex + 1), uid, token, fromCommunity, new ResponseCallback<PraiseResponse>() {
            @Override
            public void onSuccess(PraiseResponse response) {
                continueFlag = response.getIsContinue();

                List<UserPraiseNews> praises = response.getList();
                // Rows are appended after the current ones: 10 shown plus a page of 10 gives start
                // 10 and rows 10 to 19; an empty page still advances pageIndex.
                if (praises != null && praises.size() > 0) {
                    int start = getAdapter().getDataList().size();
                    getAdapter().getDataList().addAll(praises);
                    getAdapter().notifyRangeInserted(start, praises.size());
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
                // Failure keeps pageIndex and continueFlag, so the next load retries the same
                // page.
                onStateChanged(LoadState.ERROR);
            }
        });
    }

    @Override
    public void onDestroy() {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(NewsPraiseActivity.this, CommentsActivity.class);
        // Matches the clicked row by id; an unknown id opens nothing.
        int posi = this.findDataPosiById(id);
        NewsPraiseAdapter adapter = (NewsPraiseAdapter) getAdapter();
        if (posi >= 0) {
            UserPraiseNews news = adapter.getDataList().get(posi);
            intent.putExtra("id", news.getResource_id());
            startActivity(intent);
        }
    }

    /**
     * Linear scan for the first UserPraiseNews with a matching id; -1 when id is 0 or negative,
     * the list is null or empty, or nothing matches.
     */
    public int findDataPosiById(long id) {
        int posi = -1;
        List dataSource = this.getAdapter().getDataList();
        if (id > 0 && dataSource != null && dataSource.size() > 0) {
            for (int i = 0; i < dataSource.size(); i++) {
                UserPraiseNews news = (UserPraiseNews) dataSource.get(i);
                if (news != null && news.getId() == id) {
                    posi = i;
                    break;
                }
            }
        }
        return posi;
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    /**
     * Result with type 5 and an unread count of 0, returned with RESULT_OK.
     */
    private void returnResult() {
        Intent result = new Intent();
        result.putExtra("extra_type", 5);
        result.putExtra("extra_unread_count", 0);
        setResult(RESULT_OK, result);
    }
}
