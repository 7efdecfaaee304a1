/*
 * Records reading sessions and reading history locally, and uploads one user's stored history to a
 * remote service. A single instance is built when the class loads; it fetches the DAO and the
 * service client. Each public method builds its object on the caller's thread, then hands the
 * database or network work to the RxJava io scheduler, with errors going to `ErrorSubscriber`. The
 * private worker methods are `synchronized` on that one instance, so a save never runs at the same
 * time as an upload's query-then-delete sequence.
 */
package com.syneren.book.reader.stats;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.util.ErrorSubscriber;
import com.syneren.book.common.db.AppDatabase;
import com.syneren.network.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReaderStatsManager {

    private static final ReaderStatsManager INSTANCE = new ReaderStatsManager();
    /**
     * The pattern `yyyyMMdd` yields an eight-digit day key made of year, month and day.
     */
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
        // `day` comes from the moment this method is called, not from `startTime`.
        readTime.day = dateFormat.format(new Date());
        readTime.startTime = startTime;
        readTime.endTime = endTime;

        Logger.info("addReadTime: readTime = " + readTime);

        // The id stays 0, so the DAO inserts a new row. `subscribeOn(io)` moves the save off the
        // calling thread, and this method returns before the row is written.
        Single.just(readTime).doOnSuccess(new Consumer<ReadTime>() {
            @Override
            public void accept(ReadTime readTime) {
                saveReadTime(readTime);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new ErrorSubscriber());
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

        Single.just(readHistory).doOnSuccess(new Consumer<ReadHistory>() {
            @Override
            public void accept(ReadHistory readHistory) {
                saveReadHistory(readHistory);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new ErrorSubscriber());
    }

    public void scheduleUpload(final long uid) {
        Single.just(true).doOnSuccess(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                uploadReadDetail(uid);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new ErrorSubscriber());
    }

    private synchronized void saveReadTime(ReadTime readTime) {
        this.readStatsDao.saveReadTime(readTime);
    }

    private synchronized void saveReadHistory(ReadHistory readHistory) {
        this.readStatsDao.saveReadHistory(readHistory);
    }

    private synchronized void uploadReadDetail(long uid) {
        Logger.debug("ReaderStatsManager", "uploadReadDetail() called");
        List<ReadHistory> readHistories = this.readStatsDao.queryReadHistory(uid);
        // A null or empty history means there is nothing to send, and no request is made.
        if (readHistories == null || readHistories.isEmpty()) {
            return;
        }

        String json = GsonUtil.toJson(readHistories);
        if (TextUtils.isEmpty(json)) {
            Logger.warn("uploadReadHistory: json is empty");
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The upload call is made synchronously on the io thread. Rows are deleted only when the
        // response reports success; otherwise they remain for the next `scheduleUpload`. The
        // delete uses the ids of the rows that were queried, so history saved after the query is
        // kept.
        if (statsService.uploadReadDetail(body).isSuccess()) {
            this.readStatsDao.deleteReadHistory(readHistories.toArray(new ReadHistory[0]));
        }
    }

}
