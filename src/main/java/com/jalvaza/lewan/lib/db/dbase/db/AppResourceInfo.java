package com.jalvaza.lewan.lib.db.dbase.db;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One game in the download manager: what it is, where it downloads from, and how far it is
 * (appStatus: 1 waiting, 2 downloading, -1 failed, -2 paused, 1001 downloaded, 1002 installed).
 * Two records are the same game when their packages are.
 */
public class AppResourceInfo implements Serializable {
    public String appResourceId;
    public String appName;
    public String appIconUrl;
    public String appPackName;
    public String appFileSize;
    public String appColumnId;
    public String appDownloadUrl;
    public String appDownloadStaticitcs;
    public int isSilentInstall;
    public boolean isFromUnLoadSQL;
    public int from;
    public String gameFrom;
    public String fileType = ".apk";
    public long FileMaxSize;
    public long currentDownloadSize;
    public int currentVersionCode;
    public int newVersionCode;
    public String currentVersionName;
    public String newVersionName;
    public int newVersionSize;
    public int appStatus;
    public int appFileStatus;
    public int updateStatus;
    public int Ignored;
    public String appActivityName;
    public long appDownId;

    public void setStatus(int status) {
        appStatus = status;
    }

    public void setCurrentSize(long size) {
        currentDownloadSize = size;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AppResourceInfo && TextUtils.equals(appPackName, ((AppResourceInfo) other).appPackName);
    }

    @Override
    public int hashCode() {
        return appPackName == null ? 0 : appPackName.hashCode();
    }
}
