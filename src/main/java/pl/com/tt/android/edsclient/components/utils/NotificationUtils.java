/*
 * Static helpers for status-bar notifications: setConnectionErrorNotification posts a notification
 * that opens the activity targeted by ConnectionErrorIntent, and cancelConnectionErrorNotification
 * removes it. Both use one fixed ID, so repeated errors replace a single notification instead of
 * stacking. nextNotificationId hands out IDs from a counter that lives as long as the process.
 */
package pl.com.tt.android.edsclient.components.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.core.app.NotificationCompat;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.ConnectionErrorHandler;

public final class NotificationUtils {

    /**
     * Static, so the sequence starts over whenever the process is recreated.
     */
    private static int notificationId = 0;
    private static final int CONNECTION_ERROR_NOTIFICATION_ID = 1;

    private NotificationUtils() {
    }

    public static void cancelConnectionErrorNotification(Context context) {
        NotificationManager mNotificationManager =	(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(CONNECTION_ERROR_NOTIFICATION_ID);
    }

    public static int nextNotificationId() {
        // Pre-increment, so the first call returns 1, the next 2, and so on.
        return ++notificationId;
    }


    public static void setConnectionErrorNotification(Context context) {

        Resources res = context.getResources();
        // Ticker, title and body come from string resources, so they follow the device locale.
        CharSequence tickerText = res.getText(R.string.failed_task_notification_ticker_text);
        CharSequence contentTitle = res.getText(R.string.failed_task_notification_tile);
        CharSequence contentText = res.getText(R.string.failed_task_notification_message_text);

        Intent notificationIntent = new ConnectionErrorHandler.ConnectionErrorIntent(context);
        // With request code 0 and flags 0, a later call with a matching intent reuses the existing
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);

        //Build and distribute the notification
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentText(contentText)
                .setContentTitle(contentTitle)
                .setTicker(tickerText)
                .setContentIntent(contentIntent)
                .getNotification();

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(CONNECTION_ERROR_NOTIFICATION_ID, notification);
    }


}
