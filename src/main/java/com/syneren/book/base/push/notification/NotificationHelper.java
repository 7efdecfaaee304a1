/*
 * Builds and posts system notifications from a NotificationOptions through one shared instance,
 * which also holds a fallback small icon. show copies each option field into a NotificationCompat
 * builder. On Android O and later it first registers the option's channel. It wraps any click
 * intent in a broadcast to NotificationClickReceiver, then posts under the option's id; cancel
 * removes a notification by that same id. setSmallIcon must run before any show whose options
 * leave smallIcon at -1.
 */
package com.syneren.book.base.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;

import com.syneren.android.log.Logger;
import com.syneren.android.util.AppContext;
import com.syneren.book.base.push.NotificationClickReceiver;

public class NotificationHelper {
    public static final NotificationHelper INSTANCE = new NotificationHelper();
    /**
     * Fallback icon for options whose smallIcon is -1; it stays 0 until setSmallIcon is called.
     */
    private int smallIcon;

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public void setSmallIcon(@DrawableRes int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void show(NotificationOptions notificationOption) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppContext.get());

        NotificationManager notificationManager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger.log("notificationManager is null");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every show; re-creating a channel id that already exists updates its name
            // rather than adding a second channel.
            NotificationChannel notificationChannel = new NotificationChannel(notificationOption.channelId, notificationOption.channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mBuilder.setChannelId(notificationOption.channelId);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        mBuilder.setContentTitle(notificationOption.title)
                .setContentText(notificationOption.content)
                .setSmallIcon(notificationOption.smallIcon)
                .setWhen(System.currentTimeMillis())
                .setTicker(notificationOption.ticker)
                .setAutoCancel(notificationOption.autoCancel);
        // The option's icon is set first and replaced here, so -1 never stays on the builder; it
        // becomes the shared fallback icon.
        if(notificationOption.smallIcon == -1) {
            mBuilder.setSmallIcon(smallIcon);
        }
        if (notificationOption.intent != null) {
            // The real target travels as an extra, so a tap reaches NotificationClickReceiver
            // first, together with the notification's title.
            Intent intent = new Intent(AppContext.get(), NotificationClickReceiver.class);
            intent.putExtra("real_intent", notificationOption.intent);
            intent.putExtra("title",notificationOption.title);

            // The request code is the notification's id, so FLAG_CANCEL_CURRENT cancels only the
            // PendingIntent of the notification that this one replaces.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.get(), (int) notificationOption.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
        }

        // When vibrate is true, the builder gets a single zero-length pattern, no sound and
        // alert-once; otherwise only the default sound is requested.
        if (notificationOption.vibrate) {
            mBuilder.setVibrate(new long[]{0})
                    .setSound(null)
                    .setOnlyAlertOnce(true);
        } else {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        if (notificationOption.progress != null) {
            mBuilder.setProgress(notificationOption.progress.max, notificationOption.progress.progress, notificationOption.progress.indeterminate);
        }

        // The long id is narrowed to int here and in the request code above. For example,
        // 4294967297 becomes 1, so cancel(int) must be given the narrowed value.
        notificationManager.notify((int) notificationOption.id, mBuilder.build());
    }

    public void cancel(int id) {
        NotificationManager notificationManager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger.log("notificationManager is null");
            return;
        }

        notificationManager.cancel(id);
    }
}
