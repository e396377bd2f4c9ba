package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationHelper extends ContextWrapper {

    private jg.e builder;
    private NotificationManager notificationManager;
    private jk notificationManagerCompat;

    private int notificationId = 1;
    private String channelId = notificationId + "";
    private int smallIcon;
    private String contentText;

    public NotificationHelper(Context base, int smallIcon, String contentText, String channelId) {
        this(base, 1, null, smallIcon, contentText);
    }


    public NotificationHelper(Context base, int notificationId, int smallIcon, String channelId, Bitmap bitmap, String contentText) {
        super(base);

        this.notificationId = notificationId;
        this.channelId = channelId == null ? notificationId + "" : channelId;
        this.smallIcon = smallIcon;
        this.contentText = contentText;

        initBuilder(bitmap);
    }

    public NotificationHelper(Context base, int notificationId, int smallIcon, String contentText) {
        this(base, notificationId, null, smallIcon, contentText);
    }

    public NotificationHelper(Context base, int notificationId, String channelId, int smallIcon, String contentText) {
        super(base);

        this.notificationId = notificationId;
        this.channelId = channelId == null ? notificationId + "" : channelId;
        this.smallIcon = smallIcon;
        this.contentText = contentText;


        initBuilder();
    }

    public void updateProgress(int max, int progress) {//设置进度需要在builder初始化之后，即上面方法调用之后；


        if (builder == null || progress <= 0) {
            return;
        }


        builder.a(max, progress, false);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(notificationId, builder.c());
        } else {
            notificationManagerCompat.a(notificationId, builder.c());
        }

    }

    public void updateContent(String title, String contentText) {

        updateProgress(0, 0);//不可少
        builder.a(title);
        builder.b(contentText);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(notificationId, builder.c());
        } else {
            notificationManagerCompat.a(notificationId, builder.c());
        }

    }

    public void refresh() {
        showNotification(builder);
    }


    public void setIntent(Intent intent) {

        {
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

            builder.a(pendingIntent);
            showNotification(builder);
        }

    }


    private void showNotification(jg.e builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            createChannel();
            notificationManager.notify(notificationId, builder.c());
        } else {
            initNotificationCompat();
            notificationManagerCompat.a(notificationId, builder.c());
        }
    }

    public void cancel(int notificationId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.cancel(notificationId);
        } else {
            notificationManagerCompat.a(notificationId);
        }

    }

    private void initBuilder() {

        builder = createBuilder(getApplicationContext(), channelId);

        builder.a(smallIcon);
        builder.a(contentText);

    }

    private void initBuilder(Bitmap bitmap) {


        builder = createBuilder(getApplicationContext(), channelId);

        builder.a(smallIcon);
        builder.a(contentText);
        builder.a(bitmap);
    }

    private jg.e createBuilder(Context context, String channelId) {
        builder = new jg.e(context, channelId);

        return builder;
    }

    private jg.e createBuilder(Context context) {
        builder = new jg.e(context);

        return builder;
    }


    private void initNotificationCompat() {
        notificationManagerCompat = jk.a(getApplicationContext());
    }

    private void createChannel() {


        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The user-visible name of the channel.
        CharSequence name = "channel_name";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(channelId, name, importance);

            notificationManager.createNotificationChannel(channel);
        }

    }


    public jg.e getBuilder() {
        return builder;
    }


}
