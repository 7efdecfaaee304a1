/*
 * Counts each click as a notification_click event with the notification's title, then starts the
 * carried intent. The click is recorded even when no intent came with it. FLAG_ACTIVITY_NEW_TASK
 * is added because a receiver's context is not an activity.
 */
package com.syneren.book.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syneren.android.log.Logger;
import com.syneren.book.base.stats.Analytics;

/**
 * Receives notification clicks (NotificationHelper): records the click and opens the intent the
 * notification carries under "real_intent".
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent realIntent = intent.getParcelableExtra("real_intent");
        String title = intent.getStringExtra("title");
        Analytics.trackEvent("notification_click", "title", title);
        if (realIntent == null) {
            Logger.warn("NotificationClickReceiver", "no intent to open for " + title);
            return;
        }
        realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(realIntent);
    }
}
