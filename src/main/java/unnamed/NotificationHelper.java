/*
 * Builds and posts one notification under a chosen id, with a small icon, a title, an optional
 * large icon and a progress bar. A constructor creates the NotificationCompat builder. refresh or
 * setIntent then posts it: on Android 8.0 and later after creating a low-importance channel,
 * otherwise through NotificationManagerCompat. Those two calls are also where the manager fields
 * get assigned, so updateProgress, updateContent and cancel need one of them to have run first on
 * the same API path.
 */
package unnamed;

import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationHelper extends ContextWrapper {

    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private NotificationManagerCompat notificationManagerCompat;

    private int notificationId = 1;
    /**
     * The channel id defaults to the notification id as text, for example "1".
     */
    private String channelId = notificationId + "";
    private int smallIcon;
    private String contentText;

    public NotificationHelper(Context base, int smallIcon, String contentText, String channelId) {
        // Delegates with notification id 1 and a null channel, so the channel id resolves to "1"
        // and no large icon is set.
        this(base, 1, null, smallIcon, contentText);
    }


    public NotificationHelper(Context base, int notificationId, int smallIcon, String channelId, Bitmap bitmap, String contentText) {
        super(base);

        this.notificationId = notificationId;
        // A null channel id falls back to the notification id as text: id 7 gives channel "7".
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

    /**
     * Progress of zero or less, or a missing builder, is ignored. The same builder is posted
     * again, so the new bar replaces the old one: max 100 and progress 40 shows a determinate bar
     * at 40 percent.
     */
    public void updateProgress(int max, int progress) {//设置进度需要在builder初始化之后，即上面方法调用之后；


        if (builder == null || progress <= 0) {
            return;
        }


        builder.setProgress(max, progress, false);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(notificationId, builder.build());
        } else {
            notificationManagerCompat.notify(notificationId, builder.build());
        }

    }

    public void updateContent(String title, String contentText) {

        updateProgress(0, 0);//不可少
        // The constructors put contentText into the title; this method sets the title and the text
        // separately.
        builder.setContentTitle(title);
        builder.setContentText(contentText);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.notify(notificationId, builder.build());
        } else {
            notificationManagerCompat.notify(notificationId, builder.build());
        }

    }

    public void refresh() {
        showNotification(builder);
    }


    public void setIntent(Intent intent) {

        {
            // Uses request code 0 and no flags. The pending intent opens the activity, and the
            // notification is posted again at once.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

            builder.setContentIntent(pendingIntent);
            showNotification(builder);
        }

    }


    private void showNotification(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            createChannel();
            notificationManager.notify(notificationId, builder.build());
        } else {
            initNotificationCompat();
            notificationManagerCompat.notify(notificationId, builder.build());
        }
    }

    /**
     * Cancels the id passed in, which may differ from the id this helper posts under.
     */
    public void cancel(int notificationId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.cancel(notificationId);
        } else {
            notificationManagerCompat.cancel(notificationId);
        }

    }

    private void initBuilder() {

        builder = createBuilder(getApplicationContext(), channelId);

        builder.setSmallIcon(smallIcon);
        builder.setContentTitle(contentText);

    }

    private void initBuilder(Bitmap bitmap) {


        builder = createBuilder(getApplicationContext(), channelId);

        builder.setSmallIcon(smallIcon);
        builder.setContentTitle(contentText);
        builder.setLargeIcon(bitmap);
    }

    /**
     * Also assigns the builder field, so the returned object and the field are the same builder.
     */
    private NotificationCompat.Builder createBuilder(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);

        return builder;
    }

    private NotificationCompat.Builder createBuilder(Context context) {
        builder = new NotificationCompat.Builder(context);

        return builder;
    }


    private void initNotificationCompat() {
        notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
    }

    private void createChannel() {


        // The manager is fetched here, so it is non-null only on API 26+ after a post.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The user-visible name of the channel.
        CharSequence name = "channel_name";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Low importance posts without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(channelId, name, importance);

            notificationManager.createNotificationChannel(channel);
        }

    }


    public NotificationCompat.Builder getBuilder() {
        return builder;
    }


}
