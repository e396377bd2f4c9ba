/*
 * Holds the process-wide account state: the current logged-in user, plus access to the stored
 * account list in UserInfoDB. Login screens set the current user and call recordLogin to stamp and
 * save the record, while logout clears it and writes a marker to preferences. autoLogin replays
 * the stored name and password of the last stored user through a login task. The success callback
 * matches that task by id, then copies the returned avatar URL, saves the user and broadcasts
 * loginsuccess.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.db.dbase.db.UserInfoDB;

import java.util.List;

/**
 * 账号管理类
 */
public class AccountManager implements LoadCallback {
    private static final String logTag = "aaw";
    private static AccountManager instance = null;
    private UserInfo currentUser;
    private RegisterPairTask loginRequest;

    private AccountManager() {
    }

    /**
     * Synchronized, with a second null check, so two threads that both pass the unlocked check in
     * getInstance still create one instance.
     */
    private synchronized static void ensureInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
    }

    public static AccountManager getInstance() {
        // The unlocked check skips the synchronized call once the instance exists.
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo user) {
        this.currentUser = user;
    }

    /**
     * Logged-in state is only whether a current user is set; no server session is checked here.
     */
    public boolean isLoggedIn() {
        return this.currentUser != null;
    }


    public void showLoginDialog(FragmentActivity activity) {
        LoginDialog dialog = new LoginDialog(activity);
        dialog.show();
    }

    public void logout(Context context) {
        this.currentUser = null;
        // The start-up restore reads this: "logout" keeps the user logged out.
        PrefsUtils.put(context, "tag_account_name", "tag_account_name", "logout");
        context.sendBroadcast(new Intent("com.jalvaza.lewan.account.logout"));
    }

    public List<UserInfo> getAllUsers() {
        UserInfoDB db = UserInfoDB.getInstance();
        return db.getUserInfos();
    }

    /**
     * Returns the last entry of the list the database gives back, or null when that list is null
     * or empty.
     */
    public UserInfo getLastUser() {
        UserInfoDB db = UserInfoDB.getInstance();
        List<UserInfo> users = db.getUserInfos();
        UserInfo user = null;
        if (users != null && users.size() > 0) {
            user = users.get(users.size() - 1);
        }
        return user;
    }

    /**
     * Stamps the user with this app's package name, its app_name string and the current time in
     * milliseconds before saving, so each login path that calls this records where and when the
     * account was last used.
     */
    public void recordLogin(UserInfo user) {
        Context context = BSApplication.mContext;
        String pkg = context.getPackageName();
        String name = context.getResources().getString(R.string.app_name);
        user.setLastLoginPackage(pkg);
        user.setLastLoginGameName(name);
        user.setLastLoginTime(System.currentTimeMillis());
        UserInfoDB db = UserInfoDB.getInstance();
        db.saveUserInfo(user);
    }


    public void saveUserWithoutUpdate(UserInfo user) {
        UserInfoDB db = UserInfoDB.getInstance();
        db.saveUserInfoUnUpdate(user);
    }

    public int deleteUser(UserInfo user) {
        UserInfoDB db = UserInfoDB.getInstance();
        return db.deleteUserInfo(user);
    }

    public void autoLogin() {
        UserInfo user = getLastUser();
        if (user != null) {
            String username = user.getLastAccountName();
            String password = user.getPassword();
            // The task is kept in a field because onSuccessLoad recognises its own request by
            // comparing ids with it.
            loginRequest = new RegisterPairTask();
            loginRequest.setListener(this);
            loginRequest.execute(username, password);
        }
    }

    @Override
    public void onPreLoad(int requestId) {
    }

    @Override
    public void onSuccessLoad(int requestId, Object result) {
        if (result != null) {
            if (requestId == loginRequest.getId()) {
                RegisterResponse response = (RegisterResponse) result;
                // The avatar URL from the response is written onto the stored last user rather
                // than onto an object built from the response, so the saved name and password are
                // kept.
                UserInfo user = getLastUser();
                user.setAvatar_url(response.getData().getAvatar_url());
                AccountManager.getInstance().setCurrentUser(user);
                AccountManager.getInstance().recordLogin(user);
                Context context = BSApplication.mContext;
                context.sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
            }
        }
    }

    @Override
    public void onFailLoad(int requestId, int error, String reason) {

    }

    @Override
    public void onExceptionLoad(int requestId, Exception ex) {

    }

    @Override
    public Handler getHandler() {
        return null;
    }


}
