/*
 * Password reset dialog: the user enters a phone number, requests an SMS code, then sends phone,
 * code and a new password to a three-argument task. A successful reset makes the returned user
 * current and stores the new password and the phone number on it. It then saves the user through
 * recordLogin and broadcasts loginsuccess through the application context. Requesting a code
 * starts a one-second countdown on the code button, which stays unclickable until the countdown
 * ends.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordDialog extends BaseDialog implements LoadCallback, View.OnClickListener {
    private Activity activity;
    private RegisterTwoStringTask sendSmsRequest;
    private RegisterTripleTask resetPasswordRequest;

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private TextView getCodeView;
    private Timer countdownTimer;
    private TimerTask countdownTask = null;

    /**
     * Countdown length in ticks; the tick that reaches 0 resets countdownSeconds to this value.
     */
    private static final int MAX_COUNTDOWN_SECONDS = 60;
    private int countdownSeconds = MAX_COUNTDOWN_SECONDS;
    private EditText newPasswordEdit;

    public ForgetPasswordDialog(Activity a) {
        super(a);
        this.activity = a;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.lewan_forget_password_layout, null);
        newPasswordEdit = (EditText) view.findViewById(R.id.et_new_password);
        smsCodeEdit = (EditText) view.findViewById(R.id.et_sms_code);
        getCodeView = (TextView) view.findViewById(R.id.tv_get_sms_code);
        getCodeView.setOnClickListener(this);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        view.findViewById(R.id.tv_reset_password).setOnClickListener(this);
        setContentLayout(view);
        sendSmsRequest = new RegisterTwoStringTask();
        sendSmsRequest.setListener(this);
        // Results of both tasks come back to the LoadCallback methods below, which route them by
        // comparing request ids with these fields.
        resetPasswordRequest = new RegisterTripleTask();
        resetPasswordRequest.setListener(this);
    }

    private void requestSmsCode() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(activity.getApplicationContext(), R.string.input_phone_empty_tip);
            return;
        }
        if (!PhoneValidator.isValid(phone)) {
            ToastUtils.show(activity.getApplicationContext(), R.string.input_phone_right_tip);
            return;
        }
        // The countdown starts only after the empty and format checks pass, and before the request
        // goes out.
        startCountdown();
        sendSmsRequest.execute("4", phone);
    }


    private void startCountdown() {
        countdownTimer = new Timer();
        // Cancelling the old task keeps two tasks from updating the label at once; a new Timer is
        // still made on every call.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer calls run on a background thread, so label updates are posted to the
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCodeView.setText(activity.getString(R.string.wo_pay_get_sms_code_again, countdownSeconds));
                        getCodeView.setTextColor(activity.getResources().getColor(R.color.color_676767));
                        // With one tick at once and then one every 1000 ms, the label reads 60
                        // down to 1. On the tick that reaches 0 the timer is cancelled, the count
                        // is reset and the button is re-enabled with white text.
                        if (countdownSeconds != 0) {
                            --countdownSeconds;
                        } else {
                            countdownTimer.cancel();
                            countdownSeconds = MAX_COUNTDOWN_SECONDS;
                            getCodeView.setClickable(true);
                            getCodeView.setText(R.string.forget_password_get_sms_code);
                            getCodeView.setTextColor(activity.getResources().getColor(R.color.white));
                        }
                    }
                });
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
        getCodeView.setClickable(false);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reset_password) {
            String phone = phoneEdit.getText().toString();
            String password = newPasswordEdit.getText().toString();
            String smsCode = smsCodeEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(activity.getApplicationContext(), R.string.input_phone_empty_tip);
                return;
            }
            if (!PhoneValidator.isValid(phone)) {
                ToastUtils.show(activity.getApplicationContext(), R.string.input_phone_right_tip);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show(activity.getApplicationContext(), R.string.input_password_empty_tip);
                return;
            }
            // Length must be 6 to 20 characters inclusive: a 5-character password is rejected
            // here, and a 20-character one passes.
            if (password.length() < 6 || password.length() > 20) {
                ToastUtils.show(activity.getApplicationContext(), R.string.input_password_length_tip);
                return;
            }
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.show(activity.getApplicationContext(), R.string.input_sms_code_empty_tip);
                return;
            }
            // Checks run in the order phone, password, code, and the first failure shows its toast
            // and returns, so only a complete form reaches the request.
            resetPasswordRequest.execute(phone, smsCode, password);
        } else if (id == R.id.tv_get_sms_code) {
            requestSmsCode();
        }
    }

    @Override
    public void onPreLoad(int requestId) {
        showLoading(requestId);
    }

    @Override
    public void onSuccessLoad(int requestId, Object result) {
        hideLoading();
        if (requestId == sendSmsRequest.getId()) {
            ToastUtils.show(activity.getApplicationContext(), R.string.register_sended_sms_code);
        } else if (requestId == resetPasswordRequest.getId()) {
            ToastUtils.show(activity.getApplicationContext(), R.string.reset_password_reset_success);
            RegisterResponse response = (RegisterResponse) result;
            UserInfo user = response.getData();
            AccountManager.getInstance().setCurrentUser(user);
            // The saved password and account name are read from the fields when the reply arrives,
            // not when the request was sent.
            user.setPassword(newPasswordEdit.getText().toString());
            String username = phoneEdit.getText().toString();
            user.setLastAccountName(username);
            AccountManager.getInstance().recordLogin(user);
            // This broadcast goes through the application context rather than the activity.
            BSApplication.mContext.sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
            cancel();
        }
    }

    @Override
    public void onFailLoad(int requestId, int error, String reason) {
        // A failure hides the loading view and shows the server's reason; the countdown keeps
        // running.
        ToastUtils.show(activity.getApplicationContext(), reason);
        hideLoading();
    }

    @Override
    public void onExceptionLoad(int requestId, Exception ex) {
        hideLoading();
    }

    @Override
    public Handler getHandler() {
        return null;
    }


}
