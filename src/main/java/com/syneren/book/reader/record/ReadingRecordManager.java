package com.syneren.book.reader.record;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.syneren.android.log.Logger;
import com.syneren.android.util.TimeUtils;
import com.syneren.book.common.db.AppDatabase;
import com.syneren.book.reader.history.ReadingRecord;
import com.syneren.book.reader.model.Book;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the reading records (where each book was left) of the signed-in user in memory, loaded by
 * loadForUser, and in the `reading_record` table. Records of another user are read from the
 * table. Saves are written on RxJava's single scheduler, one after another, so save may be called
 * on the main thread.
 */
public class ReadingRecordManager {

    private static final String TAG = "ReadingRecordManager";
    private static final ReadingRecordManager INSTANCE = new ReadingRecordManager();

    /**
     * The user whose records are in records; none before the first loadForUser.
     */
    private long loadedUid = Long.MIN_VALUE;
    private final Map<String, ReadingRecord> records = new HashMap<>();

    public static ReadingRecordManager getInstance() {
        return INSTANCE;
    }

    private ReadingRecordManager() {
    }

    @WorkerThread
    public synchronized void loadForUser(long uid) {
        List<ReadingRecord> list = AppDatabase.getInstance().readRecordDao().findByUser(uid);
        records.clear();
        for (ReadingRecord record : list) {
            records.put(key(record.bookId, record.path), record);
        }
        loadedUid = uid;
        Logger.info(TAG, "loadForUser: " + list.size() + " records of user " + uid);
    }

    /**
     * The user's record for the book, or null when the book was never read by that user.
     */
    @WorkerThread
    @Nullable
    public synchronized ReadingRecord getRecord(long uid, Book book) {
        String path = book.getPath() == null ? "" : book.getPath();
        if (uid == loadedUid) {
            return records.get(key(book.getBookId(), path));
        }
        return AppDatabase.getInstance().readRecordDao().find(uid, book.getBookId(), path);
    }

    /**
     * Stamps the record with the time and writes a copy of it, so later changes to the record do
     * not race with the write. A failed write is logged.
     */
    public synchronized void save(ReadingRecord record) {
        record.updateTime = TimeUtils.now();
        if (record.uid == loadedUid) {
            records.put(key(record.bookId, record.path), record);
        }
        final ReadingRecord copy = copy(record);
        Schedulers.single().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    AppDatabase.getInstance().readRecordDao().save(copy);
                } catch (RuntimeException e) {
                    Logger.error(TAG, "save failed: " + copy, e);
                }
            }
        });
    }

    private static String key(long bookId, String path) {
        return bookId + "|" + (path == null ? "" : path);
    }

    private static ReadingRecord copy(ReadingRecord record) {
        ReadingRecord copy = new ReadingRecord();
        copy.uid = record.uid;
        copy.bookId = record.bookId;
        copy.path = record.path;
        copy.chapterId = record.chapterId;
        copy.chapterTitle = record.chapterTitle;
        copy.chapterIndex = record.chapterIndex;
        copy.paragraphIndex = record.paragraphIndex;
        copy.elementIndex = record.elementIndex;
        copy.charIndex = record.charIndex;
        copy.updateTime = record.updateTime;
        return copy;
    }
}
