/*
 * Stores and reads reading positions through Room's low-level API. save binds one record into an
 * insert-or-replace statement, find fetches at most one row by key, and findByUser collects all
 * rows of a user; both reads share read to map a row into a ReadingRecord. A null path is written
 * and queried as "", so records saved without a path can be found again.
 */
package com.syneren.book.user.setting.record;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.syneren.book.reader.history.ReadingRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over `reading_record`, whose primary key is (uid, bookId, path). Writes run inside a
 * transaction. Reads close the cursor and release the pooled statement in finally.
 */
public class ReadRecordDaoImpl implements ReadRecordDao {
  private final RoomDatabase __db;

  /**
   * Built once here and reused for every save; it prepares its statement from createQuery and
   * fills it per record through bind.
   */
  private final EntityInsertionAdapter<ReadingRecord> __insertionAdapterOfReadingRecord;

  public ReadRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadingRecord = new EntityInsertionAdapter<ReadingRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a record of the same uid, bookId and path overwrites the stored one.
        return "INSERT OR REPLACE INTO `reading_record`(`uid`,`bookId`,`path`,`chapterId`,`chapterTitle`,`chapterIndex`,`paragraphIndex`,`elementIndex`,`charIndex`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadingRecord value) {
        // Indexes 1 to 10 follow the column order in createQuery; adding a column means changing
        // both together.
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.bookId);
        // path is part of the key and NOT NULL; a null path is stored as "" like a remote book's.
        stmt.bindString(3, value.path == null ? "" : value.path);
        stmt.bindLong(4, value.chapterId);
        // chapterTitle may be null and is stored as SQL NULL, and read back as null.
        if (value.chapterTitle == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.chapterTitle);
        }
        stmt.bindLong(6, value.chapterIndex);
        stmt.bindLong(7, value.paragraphIndex);
        stmt.bindLong(8, value.elementIndex);
        stmt.bindLong(9, value.charIndex);
        stmt.bindLong(10, value.updateTime);
      }
    };
  }

  @Override
  public void save(ReadingRecord record) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfReadingRecord.insert(record);
      // Without this mark endTransaction rolls back, so an exception from insert leaves the table
      // unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ReadingRecord find(long uid, long bookId, String path) {
    // acquire takes a statement from Room's pool, sized for the three arguments bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reading_record WHERE uid = ? AND bookId = ? AND path = ?", 3);
    _statement.bindLong(1, uid);
    _statement.bindLong(2, bookId);
    // Same mapping as in save, so find with a null path matches a record that was saved with a
    // null path.
    _statement.bindString(3, path == null ? "" : path);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The key is unique, so at most one row matches.
      if (_cursor.moveToFirst()) {
        return read(_cursor);
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReadingRecord> findByUser(long uid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reading_record WHERE uid = ?", 1);
    _statement.bindLong(1, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getCount presizes the list; with no rows the loop does not run and an empty list is
      // returned.
      final List<ReadingRecord> _result = new ArrayList<ReadingRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(read(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps the cursor's current row; throws if a column is missing.
   */
  private static ReadingRecord read(Cursor _cursor) {
    final ReadingRecord _item = new ReadingRecord();
    _item.uid = _cursor.getLong(_cursor.getColumnIndexOrThrow("uid"));
    _item.bookId = _cursor.getLong(_cursor.getColumnIndexOrThrow("bookId"));
    // A record saved with a null path comes back with "" here, not null.
    _item.path = _cursor.getString(_cursor.getColumnIndexOrThrow("path"));
    _item.chapterId = _cursor.getLong(_cursor.getColumnIndexOrThrow("chapterId"));
    _item.chapterTitle = _cursor.getString(_cursor.getColumnIndexOrThrow("chapterTitle"));
    _item.chapterIndex = _cursor.getInt(_cursor.getColumnIndexOrThrow("chapterIndex"));
    _item.paragraphIndex = _cursor.getInt(_cursor.getColumnIndexOrThrow("paragraphIndex"));
    _item.elementIndex = _cursor.getInt(_cursor.getColumnIndexOrThrow("elementIndex"));
    _item.charIndex = _cursor.getInt(_cursor.getColumnIndexOrThrow("charIndex"));
    _item.updateTime = _cursor.getLong(_cursor.getColumnIndexOrThrow("updateTime"));
    return _item;
  }
}
