/*
 * Sends user feedback. The send button checks that a suggestion was typed, then passes the
 * suggestion and the contact text to a TwoStringActionTask that initData creates with this
 * activity as its listener. A response with code 0 closes the screen, and the response message is
 * toasted for every accepted response. A load failure toasts its message, and exceptions from the
 * task are ignored.
 */
package com.jalvaza.lewan.lib.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

import unnamed.LoadCallback;
import unnamed.Logger;
import unnamed.ToastUtils;
import unnamed.TwoStringActionTask;
import unnamed.Analytics;

public class FeedBackActivity extends NewBaseFragmentActivity implements LoadCallback {


    private String tag = FeedBackActivity.class.getSimpleName();

    private Button sendButton;
    private EditText contactEdit;
    private EditText suggestionEdit;
    /**
     * Assigned in initView and used for toasts in the click handler and the callbacks.
     */
    private Context context;
    private TwoStringActionTask feedbackTask;

    @Override
    public void doAfterReConnectNetWork() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void onPause() {
        Analytics.onPause(this);
        Analytics.onPageEnd("FeedBackActivity");
        super.onPause();
    }

    @Override
    public void onResume() {
        Analytics.onResume(this);
        Analytics.onPageStart("FeedBackActivity");
        super.onResume();
    }

    @Override
    public void initView() {
        context = this;
        setCenterTitle(R.string.opinion_feedback);
        sendButton = (Button) findViewById(R.id.btn_send_feedback);
        contactEdit = (EditText) findViewById(R.id.edt_contect_way_feedback);
        suggestionEdit = (EditText) findViewById(R.id.edt_suggestion_feedback);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // An empty suggestion only shows the hint toast; a suggestion made only of
                        // spaces still passes, because isEmpty checks length alone. The contact
                        // may be empty.
                        if (TextUtils.isEmpty(suggestionEdit.getText().toString())) {
                            ToastUtils.show(context, R.string.feedback_edittext_hint);
                        } else {
                            String suggestion = suggestionEdit.getText().toString();
                            String contact = contactEdit.getText().toString();
                            // The suggestion goes first, then the contact. feedbackTask comes from
                            // initData, so initData must have run before a click.
                            feedbackTask.execute(suggestion, contact);
                            // Shown right after the task is started, before any reply.
                            ToastUtils.show(context, R.string.sending);
                        }

            }
        });
    }

    @Override
    public void initData() {
        feedbackTask = new TwoStringActionTask();
        feedbackTask.setListener(this);
    }


    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    public void onSuccessLoad(int taskId, Object result) {
        Logger.debug(tag, "onSuccessLoad");
        // Ignore null results and callbacks from tasks other than this one.
        if (result != null && feedbackTask.getId() == taskId) {
            BaseResponse baseResponse = (BaseResponse) result;

            // Only code 0 closes the screen.
            if (baseResponse.getCode() == 0) {
                finish();
            }

            // The server message is toasted for every code, including after finish().
            ToastUtils.show(context, baseResponse.getMessage());


        }
    }


    @Override
    public void onExceptionLoad(int taskId, Exception error) {

    }

    @Override
    public void onFailLoad(int taskId, int errorCode, String message) {
        // Shows the failure message exactly as the task reports it.
        ToastUtils.show(context, message);
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onPreLoad(int taskId) {

    }
}
