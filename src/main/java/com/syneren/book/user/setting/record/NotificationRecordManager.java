/*
 * Wraps the settings DAO for notification switches in an eagerly created singleton. Each method
 * fetches the database anew and passes straight through; insert builds a record and goes through
 * save, so it overwrites a stored switch of the same user and book.
 */
package com.syneren.book.user.setting.record;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.syneren.book.common.db.AppDatabase;

import java.util.List;

/**
 * The per-book update notification switches of each user, kept in the database. Calls run off the
 * main thread.
 */
public class NotificationRecordManager {
    private static final NotificationRecordManager instance = new NotificationRecordManager();

    public static NotificationRecordManager getInstance() {
        return instance;
    }

    private NotificationRecordManager() {
    }

    @WorkerThread
    @Nullable
    public NotificationRecord findRecord(long uid, long bookId) {
        return AppDatabase.getInstance().settingDao().findNotificationRecord(uid, bookId);
    }

    @WorkerThread
    public List<NotificationRecord> getRecords(long uid) {
        return AppDatabase.getInstance().settingDao().getNotificationRecords(uid);
    }

    @WorkerThread
    public void save(NotificationRecord record) {
        AppDatabase.getInstance().settingDao().saveNotificationRecord(record);
    }

    @WorkerThread
    public void insert(long bookId, long uid, boolean enabled) {
        NotificationRecord record = new NotificationRecord();
        record.uid = uid;
        record.bookId = bookId;
        record.enabled = enabled;
        save(record);
    }
}
