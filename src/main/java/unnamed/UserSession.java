/*
 * Keeps the signed-in user's account, password, token and profile in one lazily created
 * process-wide object, filled by load from the "user" SharedPreferences file. load sets the login
 * state from stored flags alone. Only when both remember flags are stored as true does it restore
 * the profile and token and mark the session logged in, with no server check. Setters and logout
 * change memory only; nothing here writes preferences. peekInstance reads the current object
 * without creating one, and setInstance replaces it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvaza.lewan.lib.appli.BSApplication;

public class UserSession {

    public static final String TRUE_VALUE = "1";
    public static final String FALSE_VALUE = "0";

    private String account;
    private String password;
    private String userName;
    private String userId;
    private String token;
    private String gender;
    private String avatarId;
    private String phone;
    private String mail;
    private String signature;

    private boolean loggedIn = false;
    /**
     * These initial values matter only before load runs. load overwrites all three with stored
     * values that default to false, so with no stored preferences all three end up false.
     */
    private boolean autoLogin = true;
    private boolean rememberAccount = true;
    private boolean rememberPassword = true;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    private static UserSession instance;

    /**
     * synchronized keeps two threads from creating and loading two objects. load reads
     * BSApplication.mContext, which must already be set at the first call.
     */
    public synchronized static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            instance.load();
        }
        return instance;
    }

    public void load() {
        SharedPreferences pref = BSApplication.mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        rememberAccount = pref.getBoolean("remUsr", false);
        rememberPassword = pref.getBoolean("rempwd", false);
        autoLogin = pref.getBoolean("autologin", false);

        if (rememberAccount == true) {
            account = pref.getString("usr", "");
        }
        if (rememberPassword == true) {
            password = pref.getString("pwd", "");
        }

        // Remembering the account alone restores only the account name; the login state, token and
        // profile need both flags.
        if (rememberAccount && rememberPassword) {
            userId = pref.getString("uid", "");
            userName = pref.getString("userName", "");
            token = pref.getString("token", "");
            gender = pref.getString("gender", "");
            avatarId = pref.getString("avatar_id", "");
            phone = pref.getString("phone", "");
            mail = pref.getString("mail", "");
            signature = pref.getString("signature", "");

            // A missing token key still yields a logged-in session, with an empty token.
            setLoggedIn(true);
        }
    }

    public void logout() {
        // Fields are cleared on the static instance, so calling logout while it is null throws
        // NullPointerException. The account, password and profile stay in memory.
        instance.token = "";
        instance.userId = "";
        setLoggedIn(false);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isRememberAccount() {
        return rememberAccount;
    }

    public void setRememberAccount(boolean rememberAccount) {
        this.rememberAccount = rememberAccount;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public static UserSession peekInstance() {
        return instance;
    }

    /**
     * Passing null makes the next getInstance build and load a fresh object.
     */
    public static void setInstance(UserSession instance) {
        UserSession.instance = instance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
