package com.syneren.book.user.setting.record;

import com.syneren.book.reader.history.ReadingRecord;

import java.util.List;

/**
 * Reading records, one per user and book (uid, bookId, path).
 */
public interface ReadRecordDao {

    /**
     * Inserts the record, or replaces the one of the same user and book.
     */
    void save(ReadingRecord record);

    /**
     * Null when the user has no record for the book.
     */
    ReadingRecord find(long uid, long bookId, String path);

    /**
     * Every record of the user; empty, not null, when there is none.
     */
    List<ReadingRecord> findByUser(long uid);
}
