/*
 * Main community screen. On creation it restores the most recently stored user as the current
 * account, unless the saved account status is "logout", and then hands startup to the presenter,
 * which also sets up the bottom navigation bar. initData records a launch, runs an automatic
 * update check, and starts either the live-dialog request or the notice request, depending on
 * ChannelHepaiHelper. The update flow compares the server's version code with
 * AppSettings.VERSION_CODE and shows a dialog that cannot be cancelled. Confirming it either
 * installs a previously downloaded APK or starts a new download. Login results are passed on to
 * each fragment the presenter holds.
 */
package com.jalvaza.lewan.view.activitys.main;

import unnamed.DownloadFileUtils;

import android.support.annotation.Nullable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.CheckUpdateResponse;
import com.jalvaza.lewan.lib.common.http.response.NoticeResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.db.dbase.db.UserInfoDB;
import com.jalvaza.lewan.lib.hepai.LiveResponse;
import com.jalvaza.lewan.lib.resource.SudokuFragmentActivity;
import com.jalvaza.lewan.lib.resource.dao.Notice;
import com.meldario.libcommunity.R;
import com.lib.base.activitys.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiRequests;
import unnamed.ApiTask;
import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.ApkUtils;
import unnamed.CategoryItemRecommendTask;
import unnamed.ChannelHepaiHelper;
import unnamed.CommunityMainPresenter;
import unnamed.DateFormatter;
import unnamed.DownloadPaths;
import unnamed.DownloadProvider;
import unnamed.DownloadTask;
import unnamed.LaunchStats;
import unnamed.LiveDialogManager;
import unnamed.StringActionTask;
import unnamed.LoadCallback;
import unnamed.NoticeDialog;
import unnamed.NoticeTask;
import unnamed.PrefsUtils;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;
import unnamed.UserIdUtils;

public class CommunityMainActivity extends BaseActivity<CommunityMainPresenter> {

    /**
     * Set to true once the confirm button of the update dialog has run, whether that installed,
     * downloaded or failed with an exception.
     */
    private boolean updateDialogHandled = false;
    /**
     * Filled from the intent extra "extra_from_push" inside launchFirstPushActivity. It stays
     * false until that method runs.
     */
    private boolean fromPush = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last entry of the stored user list becomes the current user. An empty or null list
        // leaves no current user set.
        ArrayList<UserInfo> infos = UserInfoDB.getInstance().getUserInfos();
        if (infos != null && infos.size() > 0) {
            // The default "logout" means a missing preference counts as logged out, so stored
            // users are not restored in that case.
            String status = (String) PrefsUtils.get(this, "tag_account_name",
                    "tag_account_name", "logout");
            if (!"logout".equals(status)) {
                AccountManager.getInstance().setCurrentUser(infos.get(infos.size() - 1));
            }
        }
        // Presenter startup runs only after the account restore above has finished.
        mPresenter.onActivityCreate();
    }

    @Override
    public void initViews() {
        BottomNavigationBar bottomBar = (BottomNavigationBar) findViewById(R.id.main_bottom_bar);
        // The presenter owns the bottom bar's tabs and behaviour. The activity only finds the
        // view.
        mPresenter.setupBottomBar(bottomBar);
    }

    @Override
    public void initData() {

        // The launch is recorded before any network work starts.
        recordLaunchCount();
        // Passing false marks an automatic check: no toast for "already newest" or for errors, and
        // the dialog is limited to once per day unless the update is forced.
        checkUpdate(false);
        // The two conditions are opposites. When hepai is not enabled, the live dialog request
        // runs; when it is enabled, the notice check runs instead.
        if (!ChannelHepaiHelper.isHepaiEnabled(this)) {
            showLiveDialog();
        }
        if (ChannelHepaiHelper.isHepaiEnabled(this)) {
            checkNotice();
        }
    }


    private void recordLaunchCount() {
        // When LAUNCH_TRACKING is -1, only the record row is inserted, with no count or upload.
        // Otherwise the stored count is incremented, saved and uploaded. For example, "4" becomes
        // "5", and a null count becomes 1.
        if (AppConfig.LAUNCH_TRACKING != -1) {
            String storedCount = DownloadProvider.getInstance(this).getLaunchCount(
                    DownloadProvider.getInstance(this).getDatabase(0));
            // A null stored count starts from 0. A stored value that is not numeric would make
            // parseInt throw here.
            int count = storedCount != null ? Integer.parseInt(storedCount) : 0;
            count++;

            // The new count string is passed on before the stored database count is incremented
            // below, so both describe the same launch.
            LaunchStats.record(this, String.valueOf(count));

            DownloadProvider.getInstance(this).incrementLaunchCount(
                    DownloadProvider.getInstance(this).getDatabase(0));

            // The report goes out only after the count has been recorded and stored.
            LaunchStats.report(this);
        } else {
            DownloadProvider.getInstance(this).insertLaunchCount(
                    DownloadProvider.getInstance(this).getDatabase(0));
        }
    }

    private void checkNotice() {
        // notice_id is cleared before the request. If the request fails or returns no notices, it
        // stays empty.
        PrefsUtils.put(this, "first_push", "notice_id", "");
        ApiTask<NoticeResponse> noticeTask = new NoticeTask();
        noticeTask.setListener(new LoadCallback() {
            @Override
            public void onPreLoad(int requestCode) {
            }

            @Override
            public void onSuccessLoad(int requestCode, Object result) {
                NoticeResponse response = (NoticeResponse) result;
                List<Notice> notices = response.getData();
                // A null list and an empty list are both ignored. Only the first notice is used.
                boolean hasData = notices != null;
                if (hasData && !notices.isEmpty()) {
                    Notice notice = notices.get(0);
                    String lastId = (String) PrefsUtils.get(CommunityMainActivity.this,
                            "first_push", "last_notice_id", "");
                    final String thisId = notice.getUuid();

                    // The id and title of the newest notice are saved every time, even when the
                    // dialog is not shown again.
                    PrefsUtils.put(CommunityMainActivity.this, "first_push",
                            "notice_id", thisId);
                    PrefsUtils.put(CommunityMainActivity.this, "first_push",
                            "notice_title", notice.getTitle());

                    // The dialog shows once per notice id. For example, with last_notice_id "a1",
                    // a notice "a1" shows nothing, while a notice "b2" is saved as the last id and
                    // then shown. An empty id is never shown.
                    if (!TextUtils.isEmpty(thisId) && !TextUtils.equals(thisId, lastId)) {
                        PrefsUtils.put(CommunityMainActivity.this, "first_push", "last_notice_id", thisId);
                        NoticeDialog.newInstance(notice).show(getSupportFragmentManager());
                    }
                }
            }

            @Override
            public void onFailLoad(int requestCode, int errorCode, String errorMsg) {
            }

            @Override
            public void onExceptionLoad(int requestCode, Exception e) {
                // Exceptions are only printed. Failures leave the preferences as set above.
                e.printStackTrace();
            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });
        noticeTask.execute(AppSettings.CHANNEL_ID);
    }

    private void showLiveDialog() {
        StringActionTask liveRequest = new StringActionTask();
        liveRequest.setListener(new LoadCallback() {
            @Override
            public void onPreLoad(int requestCode) {
            }

            @Override
            public void onSuccessLoad(int requestCode, Object result) {
                LiveResponse response = (LiveResponse) result;
                // Only the is_ui_show value from the response decides what happens next.
                int state = response.getData().getIs_ui_show();
                // The state value 1 alone triggers the dialog. The hepai_ui_next_launch preference
                // is written before the dialog is shown.
                if (state == 1) {
                    PrefsUtils.put(CommunityMainActivity.this, "hepai_live", "hepai_ui_next_launch", 1);
                    LiveDialogManager.getInstance().show(getSupportFragmentManager());
                }
            }

            @Override
            public void onFailLoad(int requestCode, int errorCode, String errorMsg) {
            }

            @Override
            public void onExceptionLoad(int requestCode, Exception e) {
            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });
        liveRequest.execute(AppSettings.CHANNEL_ID);
    }


    private void launchFirstPushActivity() {
        int uid = UserIdUtils.getUserId(this);
        fromPush = getIntent().getBooleanExtra("extra_from_push", false);
        // The flag is kept per user id. For example, uid 42 uses the key "is_first_push_start_42",
        // and it defaults to true when absent.
        String name = "is_first_push_start_" + String.valueOf(uid);
        boolean isFirstPush = getSharedPreferences("first_push", Context.MODE_PRIVATE).
                getBoolean(name, true);

        if (!fromPush && isFirstPush) {
            // The flag is cleared before the request runs, so a failed request is not tried again
            // for this user.
            PrefsUtils.put(this, "first_push", name, false);
            CategoryItemRecommendTask task = new CategoryItemRecommendTask();
            task.setListener(new LoadCallback() {
                @Override
                public void onPreLoad(int requestCode) {

                }

                @Override
                public void onSuccessLoad(int requestCode, Object result) {
                    CategoryItemResponse response = (CategoryItemResponse) result;
                    ArrayList<GameListItemInfo> items = response.getData();

                    Intent intent = new Intent(CommunityMainActivity.this,
                            SudokuFragmentActivity.class);
                    // The recommended items go to SudokuFragmentActivity, and extra_from_push is
                    // set explicitly to false.
                    intent.putExtra("extra_object", items);
                    intent.putExtra("extra_from_push", false);

                    startActivity(intent);
                }

                @Override
                public void onFailLoad(int requestCode, int errorCode, String errorMsg) {
                }

                @Override
                public void onExceptionLoad(int requestCode, Exception e) {
                }

                @Override
                public Handler getHandler() {
                    return null;
                }

            });
            task.execute();
        }
    }

    public void showCheckUpdateDialog(final CheckUpdateResponse response) {
        String cancelMsg;
        String confirmMsg;
        // Only isForce == 1 uses the "close app" and "confirm" labels. Any other value uses the
        // cancel and "update now" labels.
        if (response.isForce != 1) {
            cancelMsg = getString(com.jalvaza.lewan.lib.R.string.download_cancel);
            confirmMsg = getString(com.jalvaza.lewan.lib.R.string.str_game_update_immediately);
        } else {
            cancelMsg = getString(com.jalvaza.lewan.lib.R.string.str_game_close_app);
            confirmMsg = getString(com.jalvaza.lewan.lib.R.string.confirm);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The custom layout is installed on the window after show(), and the views below are
        // looked up in that layout.
        dialog.show();
        // With back-press and outside touches disabled, the two buttons are the only way to leave
        // the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(com.jalvaza.lewan.lib.R.layout.checkupversion_dialog);
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.setTitle(getString(com.jalvaza.lewan.lib.R.string.str_game_update_note));

        TextView downloadAppNameTxt = (TextView) dialog.getWindow()
                .findViewById(com.jalvaza.lewan.lib.R.id.download_appname);
        TextView downloadConfirmBtn = (TextView) dialog.getWindow()
                .findViewById(com.jalvaza.lewan.lib.R.id.download_confirm);
        TextView downloadCancelBtn = (TextView) dialog.getWindow()
                .findViewById(com.jalvaza.lewan.lib.R.id.download_cancel);
        downloadAppNameTxt.setText(response.description);
        downloadCancelBtn.setText(cancelMsg);
        downloadCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed only when isForce is exactly 0. Any other value,
                // including 1, closes this activity instead.
                if (response.isForce == 0) {
                    dialog.dismiss();
                    // Saving the dismissal time is what limits the automatic dialog to once per
                    // day (see checkUpdate).
                    PrefsUtils.put(CommunityMainActivity.this,
                            "send_record", "send_navigate_update_time",
                            System.currentTimeMillis());
                } else {
                    finish();
                }
            }
        });

        downloadConfirmBtn.setText(confirmMsg);
        downloadConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A previously downloaded update is expected at this fixed file name inside the
                // download directory.
                File file = new File(DownloadPaths.getDownloadDir() + File.separator + "com.jalvaza.lewan.apk");
                if (file.exists()) {
                    PackageInfo archiveInfo = ApkUtils.getArchivePackageInfo(CommunityMainActivity.this,
                            file.getAbsolutePath());
                    try {
                        // The cached APK is installed only when it parses, its versionCode is
                        // higher than the installed one, and its signatures match. For example, a
                        // cached 120 against an installed 120 leads to a fresh download instead.
                        if (archiveInfo != null
                                && archiveInfo.versionCode > ApkUtils.getVersionCode(CommunityMainActivity.this, getPackageName())
                                && hasSameSigner(file.getAbsolutePath())) {
                            DownloadFileUtils.installApk(CommunityMainActivity.this,
                                    file);
                            PrefsUtils.put(CommunityMainActivity.this,
                                    "send_record", "send_navigate_update_time",
                                    System.currentTimeMillis());
                        } else {
                            downloadUpdate(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    downloadUpdate(response);
                }
                // Every confirm path reaches this point, so the flag is set and the dialog is
                // closed even after an exception.
                updateDialogHandled = true;
                dialog.dismiss();
            }
        });
    }

    /**
     * isCheck true marks a check the user asked for: the dialog always shows when an update
     * exists, and results are reported by toast.
     */
    protected void checkUpdate(final boolean isCheck) {
        ApiRequests.GameApi.checkUpdate(new ResponseCallback<CheckUpdateResponse>() {

            @Override
            public void onSuccess(final CheckUpdateResponse response) {
                // An update exists only when the server code is strictly greater. For example, 121
                // against 120 saves the flags, while 120 against 120 does not.
                if (response.getCode() > AppSettings.VERSION_CODE) {
                    PrefsUtils.put(CommunityMainActivity.this,
                            "sys_parameter", "navigate_new_version", 1);
                    PrefsUtils.put(CommunityMainActivity.this,
                            "sys_parameter",
                            "newversion_downloadurl", response.downloadUrl);

                    // -1 means no dismissal or install time has been recorded yet.
                    long lastUpdateTime = (Long) PrefsUtils.get(
                            CommunityMainActivity.this,
                            "send_record", "send_navigate_update_time", -1L);

                    // The dialog shows for a manual check, a forced update, no recorded time, or a
                    // time from an earlier day. An optional update dismissed earlier today stays
                    // hidden during automatic checks.
                    if (isCheck
                            || response.isForce == 1
                            || lastUpdateTime == -1
                            || !DateFormatter.isToday(lastUpdateTime)) {
                        showCheckUpdateDialog(response);
                    }
                } else {
                    // The "new version" flag is reset whenever the server code is not newer.
                    PrefsUtils.put(CommunityMainActivity.this,
                            "sys_parameter", "navigate_new_version", 0);
                    if (isCheck) {
                        ToastUtils.show(CommunityMainActivity.this,
                                com.jalvaza.lewan.lib.R.string.is_the_newest_vesion);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors are silent during automatic checks.
                if (isCheck) {
                    ToastUtils.show(CommunityMainActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * Returns false when the archive cannot be read, has no signatures, or the installed package
     * cannot be found. Otherwise the full signature arrays must be equal, element by element and
     * in the same order.
     */
    private boolean hasSameSigner(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void downloadUpdate(CheckUpdateResponse response) {
        try {
            // Any exception while creating or starting the download is only printed, and nothing
            // is shown to the user.
            new DownloadTask(11,
                    0,
                    response.downloadUrl,
                    getString(com.jalvaza.lewan.lib.R.string.str_game_3g_navigation),
                    getPackageName(), CommunityMainActivity.this).startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CommunityMainPresenter createPresenter() {
        return new CommunityMainPresenter(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_community_main;
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        // Both branches pass the same value, either userInfo or null, to each of the four
        // fragments. Fragments the presenter has not created yet are skipped.
        if (userInfo != null) {
            if (mPresenter.blockFragment != null) {
                mPresenter.blockFragment.loginSuccess(userInfo);
            }
            if (mPresenter.communityFragment != null) {
                mPresenter.communityFragment.loginSuccess(userInfo);
            }
            if (mPresenter.attentionFragment != null) {
                mPresenter.attentionFragment.loginSuccess(userInfo);
            }
            if (mPresenter.mineFragment != null) {
                mPresenter.mineFragment.loginSuccess(userInfo);
            }
        } else {
            if (mPresenter.blockFragment != null) {
                mPresenter.blockFragment.loginSuccess(null);
            }
            if (mPresenter.communityFragment != null) {
                mPresenter.communityFragment.loginSuccess(null);
            }
            if (mPresenter.attentionFragment != null) {
                mPresenter.attentionFragment.loginSuccess(null);
            }
            if (mPresenter.mineFragment != null) {
                mPresenter.mineFragment.loginSuccess(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is told only after the base class has finished its own teardown.
        mPresenter.onActivityDestroy();
    }
}
