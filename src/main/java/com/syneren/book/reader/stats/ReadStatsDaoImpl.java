/*
 * Stores reading-time and reading-history rows in a Room database and reads history rows back. The
 * constructor builds four statement adapters: two insert and two delete, one of each for
 * `ReadTime` and for `ReadHistory`. Each save or delete method runs its adapter inside its own
 * transaction, so a write that fails is rolled back. `queryReadHistory` maps every cursor row for
 * one uid into a new list.
 */
package com.syneren.book.reader.stats;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ReadStatsDaoImpl implements ReadStatsDao {
  private final RoomDatabase __db;


  private final EntityInsertionAdapter<com.syneren.book.reader.stats.ReadTime> __insertionAdapterOfReadTime;

  private final EntityInsertionAdapter<com.syneren.book.reader.stats.ReadHistory> __insertionAdapterOfReadHistory;

  private final EntityDeletionOrUpdateAdapter<com.syneren.book.reader.stats.ReadTime> __deletionAdapterOfReadTime;

  private final EntityDeletionOrUpdateAdapter<com.syneren.book.reader.stats.ReadHistory> __deletionAdapterOfReadHistory;

  public ReadStatsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The SQL is `INSERT OR REPLACE`, so an entity whose `_id` matches an existing row replaces
    // that row instead of failing.
    this.__insertionAdapterOfReadTime = new EntityInsertionAdapter<com.syneren.book.reader.stats.ReadTime>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` binds an id of 0 as NULL rather than the literal key 0. An unsaved entity
        // with id 0 therefore never writes `_id` = 0, while any nonzero id is written as given.
        return "INSERT OR REPLACE INTO `read_time`(`_id`,`day`,`bookId`,`startTime`,`endTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.syneren.book.reader.stats.ReadTime value) {
        stmt.bindLong(1, value.id);
        // A null `day` is stored as SQL NULL through `bindNull`, so `bindString` is never handed a
        // null.
        if (value.day == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.day);
        }
        stmt.bindLong(3, value.bookId);
        stmt.bindLong(4, value.startTime);
        stmt.bindLong(5, value.endTime);
      }
    };
    this.__insertionAdapterOfReadHistory = new EntityInsertionAdapter<com.syneren.book.reader.stats.ReadHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `read_history`(`_id`,`uid`,`bookId`,`chapterId`,`startTime`,`endTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.syneren.book.reader.stats.ReadHistory value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.uid);
        stmt.bindLong(3, value.bookId);
        stmt.bindLong(4, value.chapterId);
        stmt.bindLong(5, value.startTime);
        stmt.bindLong(6, value.endTime);
      }
    };
    // Both delete adapters match on `_id` alone, so only the id of the passed entity matters.
    this.__deletionAdapterOfReadTime = new EntityDeletionOrUpdateAdapter<com.syneren.book.reader.stats.ReadTime>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `read_time` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.syneren.book.reader.stats.ReadTime value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfReadHistory = new EntityDeletionOrUpdateAdapter<com.syneren.book.reader.stats.ReadHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `read_history` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.syneren.book.reader.stats.ReadHistory value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void saveReadTime(ReadTime stats) {
    // `setTransactionSuccessful` must come before `endTransaction` for the insert to commit. If
    // `insert` throws, the finally block ends the transaction unmarked and the insert is rolled
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfReadTime.insert(stats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveReadHistory(ReadHistory history) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfReadHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReadHistory(ReadHistory... historyList) {
    __db.beginTransaction();
    try {
      // `handleMultiple` deletes each element by id inside this one transaction, so either all the
      // given rows are removed or none are. An empty array deletes nothing and still commits.
      __deletionAdapterOfReadHistory.handleMultiple(historyList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ReadHistory> queryReadHistory(long uid) {
    final String _sql = "SELECT * from read_history WHERE uid = ?";
    // The query object holds one bind slot for uid. It is given back through `release()` in the
    // finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once, before the loop. `getColumnIndexOrThrow` throws
      // `IllegalArgumentException` if a column is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      // The list is sized from the row count. When no rows match, an empty list comes back, never
      // null.
      final List<ReadHistory> _result = new ArrayList<ReadHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReadHistory _item;
        _item = new ReadHistory();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.uid = _tmpUid;
        final long _tmpBookId;
        _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        _item.bookId = _tmpBookId;
        final long _tmpChapterId;
        _tmpChapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _item.chapterId = _tmpChapterId;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.startTime = _tmpStartTime;
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.endTime = _tmpEndTime;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
