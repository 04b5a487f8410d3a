/*
 * Posts and removes the app's status-bar notifications on one channel. The constructor creates
 * that channel on Android O and later, where notifications require one, and the
 * NotificationManager is fetched lazily and cached. updateNotification builds a silent, ongoing
 * notification whose text is prefixed with the current time and posts it under the given id;
 * posting again with the same id replaces the shown one. Being ongoing, these notifications cannot
 * be swiped away and stay until stopNotification or stopAllNotifications cancels them.
 */
package com.priririx.scannerswedge.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.priririx.scannerswedge.R;

import java.text.SimpleDateFormat;

public class AppNotifications {
    private static final String TAG = "AppNotifications";
    private static final String NOTIFICATION_CHANNEL_ID = "ScannersWedgeChannel";
    private static final String NOTIFICATION_CHANNEL_NAME = "ScannersWedge";
    /**
     * Ids for updateNotification and stopNotification; each id keeps its own notification slot.
     */
    public static final int NOTIFICATION_APP = 20001;
    public static final int NOTIFICATION_READ_BARCODE_ID = 20010;
    public static final int NOTIFICATION_READ_LF_ID = 20011;

    private NotificationManager notificationManager;
    private final Context context;

    public AppNotifications (Context context) {
        this.context = context;

        createNotificationChannel();
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    private void createNotificationChannel() {
        // Before O the builder ignores the channel id, so there is nothing to create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }
    }

    private Notification getNotification(String title, String message) {
        // Uses the default locale, so month names follow the device language; the shown text
        // becomes "<time> > <message>".
        String dateTime = new SimpleDateFormat("d MMM yyyy HH:mm:ss").format(System.currentTimeMillis());
        message = dateTime + " > " + message;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

        Notification notification = builder.setContentTitle(title)
                .setTicker(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.icon_notification)
                .setNotificationSilent()
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();

        return notification;
    }

    public void updateNotification(int id, String title, String message) {
        Notification notification = getNotification(title, message);
        getNotificationManager().notify(id, notification);
    }

    public void stopNotification(int id) {
        getNotificationManager().cancel(id);
    }

    public void stopAllNotifications() {
        getNotificationManager().cancelAll();
    }
}
