/*
 * Runs once for each process, before any screen, and sets process-wide static state in a fixed
 * order. It stores itself and its application context, names the two screens the splash can open,
 * and fills AppSettings. It then keeps AppConfig.networkType current through a connectivity
 * receiver and starts the image loader, the download notifications and the download manager.
 * fetchHotKeywords and startService run only when called.
 */
package com.jalvaza.lewan.lib.appli;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.jalvaza.lewan.lib.service.PushLewanDataService;
import com.jalvaza.lewan.lib.ui.SplashLoadingActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.search.GameHotKeyResponse;
import unnamed.ApiRequests;
import unnamed.ResponseCallback;
import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.ChannelHepaiHelper;
import unnamed.ConnectionUtils;
import unnamed.DownloadContext;
import unnamed.DownloadManager;
import unnamed.DownloadNotificationManager;

/**
 * The start of the program: fills AppSettings from the manifest and the device, names the two main
 * screens the splash opens, follows the connection, and starts the image loader, the download
 * notifications and the download manager.
 */
public class BSApplication extends Application {

    public static Context mContext;
    private static BSApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and mContext are set first, so any code reached later from onCreate can already
        // use getInstance and getContext.
        instance = this;
        mContext = getApplicationContext();
        // Both screens are given as class-name strings, set here before any activity is created.
        SplashLoadingActivity.COMMUNITY_MAIN_ACTIVITY = "com.jalvaza.lewan.view.activitys.main.CommunityMainActivity";
        SplashLoadingActivity.GAME_MAIN_ACTIVITY = "com.meldario.tx.resource.VivoGame_MainActivity";
        // initSettings runs before the hepai refresh and the download setup, so those steps start
        // with AppSettings already filled.
        initSettings();
        // The live check of the last start may switch the full game centre on for this one.
        ChannelHepaiHelper.refreshHepaiUiState(this);
        // The network type is read once now, and the receiver below overwrites it on each
        // connectivity broadcast; the receiver is registered on the application itself.
        AppConfig.networkType = ConnectionUtils.getNetworkType(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppConfig.networkType = ConnectionUtils.getNetworkType(context);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Notifications are set up before the download manager, which gets a DownloadContext
        // wrapping this application.
        DownloadNotificationManager.getInstance().init(this);
        DownloadManager.getInstance().init(new DownloadContext(this));
    }

    /** Stores the server's hot keywords (type 1), which the find tab and the search screen show. */
    public static void fetchHotKeywords() {
        ApiRequests.GameApi.fetchHotKeywords(new ResponseCallback<GameHotKeyResponse>() {
            @Override
            public void onSuccess(GameHotKeyResponse response) {
                if (response.getData() != null) {
                    // Type 1 keywords are deleted and then reinserted only when data is non-null,
                    // so the stored list is replaced rather than appended; with null data or an
                    // error, the old list stays, and an empty list clears it.
                    SearchHotKeyBeanDB.getInstance().deleteSearchKeyList(1);
                    for (SearchHotKeyBean key : response.getData()) {
                        SearchHotKeyBeanDB.getInstance().insertKey(key.getName(), 1);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    @SuppressLint("HardwareIds")
    private void initSettings() {
        try {
            // If the lookup throws, CHANNEL_ID and the version fields keep their previous values;
            // CHANNEL_ID is also left unchanged when the manifest has no meta-data.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                AppSettings.CHANNEL_ID = info.metaData.getString("CHANNEL_ID");
            }
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppSettings.VERSION_NAME = packageInfo.versionName;
            AppSettings.VERSION_CODE = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // IMEI is filled with the ANDROID_ID secure setting.
        AppSettings.IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppSettings.machine = Build.MODEL;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width and height are in pixels, for the orientation at start.
        AppSettings.screenWidth = metrics.widthPixels;
        AppSettings.screenHeight = metrics.heightPixels;
    }

    public static BSApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    /** Makes sure the download service is bound before download events go out, and the day's push runs. */
    public void startService() {
        // Binds only when the download service is not connected, so repeated calls don't bind
        // again.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        startService(new Intent(this, PushLewanDataService.class).putExtra(PushLewanDataService.EXTRA_FROM_PUSH, true));
    }

    public String getUserAgent() {
        // Gives, for example, lewan/<version name> (Android <release>; <model>).
        return "lewan/" + AppSettings.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
