/*
 * Describes one notification for NotificationHelper.show as public fields, with chainable setters
 * that each assign one field and return this. Fields without a setter are assigned directly. By
 * default auto-cancel is on and vibrate is off, with no progress bar, ticker or click intent.
 */
package com.syneren.book.base.push.notification;

import android.content.Intent;

public class NotificationOptions {
    public String channelId;
    /**
     * Also used, narrowed to int, as the notification id and the PendingIntent request code;
     * reusing an id replaces the earlier notification.
     */
    public long id;
    /**
     * -1 means unset. show() then uses the icon given to NotificationHelper.setSmallIcon.
     */
    public int smallIcon = -1;
    public Intent intent;
    public String title;
    public String content;
    public String channelName;
    public boolean autoCancel = true;
    public int priority = 1;
    public boolean vibrate = false;
    public ProgressInfo progress;
    public CharSequence ticker = null;

    /**
     * 设置标题
     */
    public NotificationOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置显示内容
     */
    public NotificationOptions setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * 设置进度
     */
    public NotificationOptions setProgress(ProgressInfo progress) {
        this.progress = progress;
        return this;
    }

    /**
     * 设置id
     */
    public NotificationOptions setId(long id) {
        this.id = id;
        return this;
    }

    /**
     * 设置渠道Id
     *
     * @param channelId 渠道id
     */
    public NotificationOptions setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    /**
     * True makes show post a silent, alert-once notification; false asks for the default sound.
     */
    public NotificationOptions setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * 设置渠道名
     *
     * @param channelName 渠道名
     */
    public NotificationOptions setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    /**
     * Stored as a CharSequence and handed to the builder's ticker unchanged.
     */
    public NotificationOptions setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

}
