/*
 * Checks the form locally and only then runs a RegisterPairActionTask, which reports back through
 * the LoadCallback methods. On success, the returned user gets the typed name and password,
 * becomes the current user and is recorded, and a login broadcast goes out before the screen
 * closes. On failure, the server's message is shown.
 */
package com.jalvaza.lewan.lib.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

import unnamed.AccountManager;
import unnamed.LoadCallback;
import unnamed.PrefsUtils;
import unnamed.RegisterPairActionTask;
import unnamed.ToastUtils;

/**
 * Registers a new account under the name the server proposed (extra_object), which the user may
 * change, with a password of 6 to 20 characters; the new user is logged in.
 */
public class LewanAccountRegisterDialog extends Activity implements LoadCallback, View.OnClickListener {

    private EditText nameEdit;
    private EditText passwordEdit;
    private RegisterPairActionTask registerRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lewan_account_register_layout);
        nameEdit = (EditText) findViewById(R.id.et_register_account);
        passwordEdit = (EditText) findViewById(R.id.et_register_password);
        // Prefills the name from the extra_object string; without that extra, the field starts
        // empty.
        nameEdit.setText(getIntent().getStringExtra("extra_object"));
        findViewById(R.id.tv_register_commit).setOnClickListener(this);
        // One task is built for each screen, and its listener is set here before any click can
        // execute it.
        registerRequest = new RegisterPairActionTask();
        registerRequest.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed before the empty check, so spaces alone count as empty; the password
        // is taken as typed.
        String name = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (name.isEmpty()) {
            ToastUtils.show(this, R.string.input_account_empty_tip);
        } else if (password.length() < 6 || password.length() > 20) {
            ToastUtils.show(this, R.string.input_password_length_tip);
        } else {
            registerRequest.execute(name, password);
        }
    }

    @Override
    public void onSuccessLoad(int id, Object result) {
        UserInfo user = ((RegisterResponse) result).getData();
        // Name and password are read from the fields again when the answer arrives, trimmed and
        // untrimmed as on submit.
        user.setLastAccountName(nameEdit.getText().toString().trim());
        user.setPassword(passwordEdit.getText().toString());
        // The current user is set before the broadcast, so it is in place when the login action
        // goes out.
        AccountManager.getInstance().setCurrentUser(user);
        AccountManager.getInstance().recordLogin(user);
        sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
        // Stores short_uid, not the typed name, under tag_account_name.
        PrefsUtils.put(this, "tag_account_name", "tag_account_name", user.getShort_uid());
        ToastUtils.show(this, R.string.register_success);
        finish();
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
