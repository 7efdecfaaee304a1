package com.syneren.book.user.setting.record;

import android.support.annotation.WorkerThread;

import com.syneren.book.common.db.AppDatabase;

import java.util.List;

/**
 * The auto-buy records of each user, kept in the database. Calls run off the main thread.
 */
public class AutoBuyRecordManager {
    private static final AutoBuyRecordManager instance = new AutoBuyRecordManager();

    public static AutoBuyRecordManager getInstance() {
        return instance;
    }

    private AutoBuyRecordManager() {
    }

    @WorkerThread
    public List<AutoBuyRecord> getRecords(long uid) {
        return AppDatabase.getInstance().settingDao().getAutoBuyRecords(uid);
    }

    /**
     * Turns auto-buy off for the book, for this user only.
     */
    @WorkerThread
    public void delete(long bookId, long uid) {
        AutoBuyRecord record = new AutoBuyRecord();
        record.uid = uid;
        record.bookId = bookId;
        AppDatabase.getInstance().settingDao().deleteAutoBuyRecord(record);
    }
}
