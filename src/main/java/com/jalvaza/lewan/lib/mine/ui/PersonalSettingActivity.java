/*
 * Shows the current user's avatar and nickname and lets the user save a new nickname or log out.
 * If no user is logged in, the screen finishes before any view is bound or any listener is
 * attached. Saving trims the typed text and rejects it when empty. Otherwise it sends the text
 * with the user's token through ModifyInfoTask. On success, the local UserInfo and the label are
 * updated from the edit field. Logging out goes through AccountManager and then closes the screen.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;

import unnamed.AccountManager;
import unnamed.ImageLoader;
import unnamed.LoadCallback;
import unnamed.ModifyInfoTask;
import unnamed.ToastUtils;

/**
 * Personal settings of the logged-in user: avatar and nickname, a new nickname saved on the
 * server (ModifyInfoTask), and log out.
 */
public class PersonalSettingActivity extends FragmentActivity implements LoadCallback {

    private UserInfo user;
    private EditText nicknameEdit;
    private ModifyInfoTask modify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        // The null check returns before any listener is attached, so every later callback can rely
        // on `user` being non-null.
        user = AccountManager.getInstance().getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageLoader.display((ImageView) findViewById(R.id.iv_avatar), user.getAvatar_url(), 2);
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
        // The edit field is kept as a field because onSuccessLoad reads it again once the server
        // replies.
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        modify = new ModifyInfoTask();
        modify.setListener(this);
        findViewById(R.id.btn_save_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nicknameEdit.getText().toString().trim();
                // Trimming runs first, so whitespace-only input such as "  " becomes "" and shows
                // the empty-nickname toast without sending a request.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show(PersonalSettingActivity.this, R.string.nickname_empty);
                } else {
                    // Success and error both come back through this activity's LoadCallback
                    // methods, registered on the task just above.
                    modify.execute(nickname, user.getToken());
                }
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout happens before finish, so the screen closes only after AccountManager
                // has handled it.
                AccountManager.getInstance().logout(PersonalSettingActivity.this);
                finish();
            }
        });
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
        // The nickname is read from the field again when the reply arrives and trimmed the same
        // way as when it was sent. The label is then set from the updated UserInfo.
        user.setNickname(nicknameEdit.getText().toString().trim());
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
        ToastUtils.show(this, R.string.nickname_saved);
    }

    @Override
    public void onExceptionLoad(int reqId, Exception e) {
        ToastUtils.show(this, R.string.str_game_cant_connect);
    }

    @Override
    public void onFailLoad(int reqId, int errCode, String msg) {
        // Failures show the server's message, and the local nickname is not changed.
        ToastUtils.show(this, msg);
    }
}
