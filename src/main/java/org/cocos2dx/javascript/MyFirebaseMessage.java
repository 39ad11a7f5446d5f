/*
 * Keeps a small preferences store and posts a single reusable tips notification that opens
 * AppActivity when tapped. init saves the current time in seconds under usedtime and removes any
 * tips notification still showing, and getLongMsg reads saved values back. sendTipsNotificaction
 * builds the notification and, on Android 8.0 and later, makes sure a channel named after the
 * package exists. It then posts the notification under a fixed id, so a new tip replaces the
 * previous one.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.block.farm.R;

public class MyFirebaseMessage {
    private static MyFirebaseMessage message = null;

    /**
     * The same id is used by notify and cancel, so at most one tips notification is shown and init
     * can clear it.
     */
    private final int Notification_TIPS_ID = 31001;
    private final String PREFERENCE_MESSAGE_FILE_NAME = "FireTextMessage";
    /**
     * Name of the extra set to true on the intent that the tips notification launches.
     */
    public static String INTENT_CLICK_TIPS = "CLICK_TIPS";

    private SharedPreferences getMessageSP(Context context) {
        return context.getSharedPreferences(PREFERENCE_MESSAGE_FILE_NAME, Context.MODE_PRIVATE);
    }

    private void setLongMsg(Context context, String key, long value) {
        getMessageSP(context).edit().putLong(key, value).commit();
    }

    public long getLongMsg(Context context, String key, long defvalue) {
        return getMessageSP(context).getLong(key, defvalue);
    }

    private void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(Notification_TIPS_ID);
    }

    /**
     * synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized MyFirebaseMessage getInstance() {
        if (null == message) {
            message = new MyFirebaseMessage();
        }
        return message;
    }

    public void init(Context context) {
        // Stored in seconds, not milliseconds; for example, 1700000000123 ms is saved as
        // 1700000000.
        setLongMsg(context, "usedtime", System.currentTimeMillis() / 1000);
        clearNotification(context);
    }

    public void sendTipsNotificaction(Context context, String title, String text) {
        Intent intent = new Intent(context, AppActivity.class);
        intent.putExtra(INTENT_CLICK_TIPS, true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras on each send.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id given here is the package name, matching the channel created below.
        Notification notification = new NotificationCompat.Builder(context, context.getPackageName())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))   //图标
                .setSmallIcon(R.mipmap.ic_launcher) //通知小图标
                .setContentTitle(title)  //标题
                .setContentText(text) //内容
                .setTicker(text)
                .setWhen(0L) //设置通知时间
                .setAutoCancel(true)
                .setPriority(4)
                .setContentIntent(pendingIntent)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every send; for an id that already exists, it does not create a second
            // channel.
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(Notification_TIPS_ID, notification);
    }
}
