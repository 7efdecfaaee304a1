package com.syneren.book.user.setting.record;

import java.util.List;

/**
 * Per-user book settings: auto-buy records (table auto_buy_record) and update notification
 * switches (table notification_record), both keyed by (uid, bookId).
 */
public interface SettingDao {

    /**
     * Every auto-buy record of the user; empty, not null, when there is none.
     */
    List<AutoBuyRecord> getAutoBuyRecords(long uid);

    /**
     * Deletes the record with the same uid and bookId.
     */
    void deleteAutoBuyRecord(AutoBuyRecord record);

    /**
     * Null when the user has no switch stored for the book.
     */
    NotificationRecord findNotificationRecord(long uid, long bookId);

    /**
     * Every switch of the user; empty, not null, when there is none.
     */
    List<NotificationRecord> getNotificationRecords(long uid);

    /**
     * Inserts the switch, or replaces the one of the same user and book.
     */
    void saveNotificationRecord(NotificationRecord record);
}
