package com.syneren.book.reader.stats;

import a.a.m;

import android.text.TextUtils;

import b.ab;
import b.v;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.util.ErrorSubscriber;
import com.syneren.book.common.db.AppDatabase;
import com.syneren.network.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Eagerly created singleton. The DAO and the network service are obtained once, when the class
 * loads.
 */
public class ReaderStatsManager {

    private static final ReaderStatsManager INSTANCE = new ReaderStatsManager();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    private ReadStatsDao readStatsDao;
    private ReaderStatsService statsService;

    public static ReaderStatsManager getInstance() {
        return INSTANCE;
    }

    private ReaderStatsManager() {
        readStatsDao = AppDatabase.getInstance().readStatsDao();
        statsService = ServiceFactory.getInstance().create(ReaderStatsService.class);
    }

    public void addReadTime(final long bookId, final long startTime, final long endTime) {
        ReadTime readTime = new ReadTime();
        readTime.bookId = bookId;
        // day is the date of this call in yyyyMMdd form without separators, not the date of
        // startTime.
        readTime.day = dateFormat.format(new Date());
        readTime.startTime = startTime;
        readTime.endTime = endTime;

        Logger.info("addReadTime: readTime = " + readTime);

        // The entity is built on the caller's thread. Only the save goes through the stream, and
        // failures end in ErrorSubscriber.
        m.a(readTime).a(new a.a.d.e<ReadTime>() {
            @Override
            public void a(ReadTime readTime) {
                saveReadTime(readTime);
            }
        }).b(a.a.h.a_2.b()).a(new ErrorSubscriber());
    }

    public void addReadHistory(final long uid, final long bookId, final long chapterId,
                               final long startTime, final long endTime) {
        ReadHistory readHistory = new ReadHistory();
        readHistory.uid = uid;
        readHistory.bookId = bookId;
        readHistory.chapterId = chapterId;
        readHistory.startTime = startTime;
        readHistory.endTime = endTime;

        Logger.info("addReadHistory: readHistory = " + readHistory);

        m.a(readHistory).a(new a.a.d.e<ReadHistory>() {
            @Override
            public void a(ReadHistory readHistory) {
                saveReadHistory(readHistory);
            }
        }).b(a.a.h.a_2.b()).a(new ErrorSubscriber());
    }

    public void scheduleUpload(final long uid) {
        m.a(true).a(new a.a.d.e<Boolean>() {
            @Override
            public void a(Boolean aBoolean) {
                uploadReadDetail2(uid);
            }
        }).b(a.a.h.a_2.b()).a(new ErrorSubscriber());
    }

    /**
     * These methods share the instance lock, so a save waits while an upload, including its
     * network request, is running.
     */
    private synchronized void saveReadTime(ReadTime readTime) {
        this.readStatsDao.saveReadTime(readTime);
    }

    private synchronized void saveReadHistory(ReadHistory readHistory) {
        this.readStatsDao.saveReadHistory(readHistory);
    }

    private synchronized void uploadReadDetail2(long uid) {
        Logger.debug("ReaderStatsManager", "uploadReadDetail() called");
        List<ReadHistory> readHistories = this.readStatsDao.queryReadHistory(uid);
        // With nothing stored for this uid, the method returns without any network request.
        if (readHistories == null || readHistories.isEmpty()) {
            return;
        }

        String json = GsonUtil.toJson(readHistories);
        if (TextUtils.isEmpty(json)) {
            Logger.warn("uploadReadHistory: json is empty");
            return;
        }
        ab body = ab.a(v.a("application/json; charset=utf-8"), json);
        if (statsService.uploadReadDetail(body).isSuccess()) {
            // Deletes exactly the uploaded rows by _id. After a failed upload they stay for the
            // next attempt.
            this.readStatsDao.deleteReadHistory(readHistories.toArray(new ReadHistory[0]));
        }
    }

}
