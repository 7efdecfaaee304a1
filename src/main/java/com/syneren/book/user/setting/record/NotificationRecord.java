package com.syneren.book.user.setting.record;

/**
 * The user's update notification switch for one book; one per user and book.
 */
public class NotificationRecord {
    public long uid;
    public long bookId;
    public boolean enabled;
}
