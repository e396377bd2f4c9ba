/*
 * Holds one account as a Serializable object, so it can be stored or passed whole. uid, token,
 * short_uid and username have only getters and keep what the object was built with. nickname,
 * avatar_url, password and the last-login fields can be set later on this side.
 */
package com.jalvaza.lewan.lib.account.dao;

import java.io.Serializable;

/**
 * An account: what the server returns at login, and what this device remembers of it.
 */
public class UserInfo implements Serializable {
    private String uid;
    private String token;
    private String short_uid;
    private String username;
    private String nickname;
    private String avatar_url;
    /**
     * The register screen sets this from its password field before it hands the user to
     * AccountManager.
     */
    private String password;
    private String lastAccountName;
    private String lastLoginPackage;
    private String lastLoginGameName;
    /**
     * lastLoginTime is a long with no unit fixed here, and it is 0 until set.
     */
    private long lastLoginTime;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getShort_uid() {
        return short_uid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * nickname and avatar_url have setters, so a changed value can be written into the same
     * object.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastAccountName() {
        return lastAccountName;
    }

    public void setLastAccountName(String lastAccountName) {
        this.lastAccountName = lastAccountName;
    }

    public String getLastLoginPackage() {
        return lastLoginPackage;
    }

    public void setLastLoginPackage(String lastLoginPackage) {
        this.lastLoginPackage = lastLoginPackage;
    }

    public String getLastLoginGameName() {
        return lastLoginGameName;
    }

    public void setLastLoginGameName(String lastLoginGameName) {
        this.lastLoginGameName = lastLoginGameName;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
