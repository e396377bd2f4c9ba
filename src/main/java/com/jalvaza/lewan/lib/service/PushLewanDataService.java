/*
 * Posts at most one recommendation notification per calendar day, and only when the service is
 * started with EXTRA_FROM_PUSH set to true. onStartCommand calls loadPushData, which checks the
 * stored push time; if nothing was pushed today, it runs a CategoryItemRecommendTask with this
 * service as listener. onSuccessLoad builds an intent that carries the loaded game list to
 * SudokuFragmentActivity, shows the notification, and only then stores the current time under
 * "tag_push_time_limit" in "base_setting". The failure callbacks do nothing, so no time is stored
 * and the next start tries again.
 */
package com.jalvaza.lewan.lib.service;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.SudokuFragmentActivity;

import java.util.ArrayList;

import unnamed.CategoryItemRecommendTask;
import unnamed.LoadCallback;
import unnamed.Logger;
import unnamed.PrefsUtils;

/**
 * 加载推送数据并显示通知栏
 */
public class PushLewanDataService extends Service implements LoadCallback {


    public static final String TAG = PushLewanDataService.class.getName();
    public final static String EXTRA_FROM_PUSH = "extra_from_push";
    /**
     * Fixed id, so each new notification replaces the previous one instead of stacking.
     */
    public final static int NOTIFICATION_ID = 213;


    /**
     * The latest task started; onSuccessLoad compares its id with the callback's taskId.
     */
    private CategoryItemRecommendTask loader;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand");
        // A null intent, which the system can pass when it restarts the service, triggers no load.
        if (intent != null) {

            if (intent.getBooleanExtra(EXTRA_FROM_PUSH, false)) {
                loadPushData();
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 读取数据
     */
    private void loadPushData() {
        Logger.debug(TAG, "loadPushData()");

        // Stops here when a push was already shown today, so repeated starts within one day post
        // nothing.
        if (isPushedToday()) return;

        //如果没有推送 启动逻辑
        loader =  new CategoryItemRecommendTask();
        loader.setListener(this);
        loader.execute();

    }

    /**
     * 显示推送的通知栏
     */
    public void showNotification(Context context, final Intent intent, String title, String message) {
        NotificationManager notiManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);


        // The request code is this service's hashCode(); FLAG_UPDATE_CURRENT makes an existing
        // matching PendingIntent take the extras of the new intent.
        PendingIntent notificationIntent = PendingIntent.getActivity(this, hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The title and message are the notification's content.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.lewan_notification_icon)
                .setTicker(getString(R.string.push_data_notification_screen_title))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(message)
                .build();

        notification.defaults |= Notification.DEFAULT_LIGHTS;

        // Auto-cancel removes the notification when it is tapped; the notification is also flagged
        // as an ongoing event.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        notification.contentIntent = notificationIntent;
        // Replaces the ticker set on the builder, so the ticker shows the message rather than the
        // screen-title string.
        notification.tickerText = message;
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notiManager.notify(NOTIFICATION_ID, notification);
    }


    /**
     * 判断今天是否已经推送过
     */
    private boolean isPushedToday() {


        String time = (String) PrefsUtils.get(getApplicationContext(), "base_setting", "tag_push_time_limit", "");
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        // The stored value is the epoch-millisecond string written by onSuccessLoad;
        // Long.parseLong throws NumberFormatException for any other text. isToday compares it with
        // the current local date.
        return DateUtils.isToday(Long.parseLong(time));
    }


    //overrider--------------------------------------------------------------

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onPreLoad(int taskId) {

    }

    @Override
    public void onSuccessLoad(int taskId, Object result) {
        // Drops null results and results from any task other than the one held in loader.
        if (result != null && loader.getId() == taskId) {
            CategoryItemResponse response = (CategoryItemResponse) result;
            ArrayList<GameListItemInfo> gameListItemInfos = response.getData();

            final Intent notificationIntent = new Intent();
            notificationIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.setClass(this,
                    SudokuFragmentActivity.class);
            notificationIntent.putExtra("extra_object", gameListItemInfos);
            // Marks the opened activity as launched from this push.
            notificationIntent.putExtra(EXTRA_FROM_PUSH, true);

            showNotification(getApplicationContext(), notificationIntent,
                    getString(R.string.push_data_notification_title),
                    getString(R.string.push_data_notification_content));
            // Written only after the notification is shown, so isPushedToday blocks further pushes
            // until the date changes.
            PrefsUtils.put(getApplicationContext(), "base_setting", "tag_push_time_limit",
                    String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void onExceptionLoad(int taskId, Exception error) {

    }

    @Override
    public void onFailLoad(int taskId, int errorCode, String message) {

    }
}
