package com.syneren.book.reader.stats;

import android.arch.b.b.i;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds and maps rows for read_time and read_history. Every write runs between paired __db calls
 * inside a try/finally.
 */
public class ReadStatsDaoImpl implements ReadStatsDao {
  private final android.arch.b.b.f __db;


  private final android.arch.b.b.c_2<com.syneren.book.reader.stats.ReadTime> __insertionAdapterOfReadTime;

  private final android.arch.b.b.c_2<com.syneren.book.reader.stats.ReadHistory> __insertionAdapterOfReadHistory;

  private final android.arch.b.b.b_2<com.syneren.book.reader.stats.ReadTime> __deletionAdapterOfReadTime;

  private final android.arch.b.b.b_2<com.syneren.book.reader.stats.ReadHistory> __deletionAdapterOfReadHistory;

  public ReadStatsDaoImpl(android.arch.b.b.f __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadTime = new android.arch.b.b.c_2<com.syneren.book.reader.stats.ReadTime>(__db) {
      @Override
      public String a() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new _id. A nonzero id, for
        // example 5, overwrites row 5 under INSERT OR REPLACE.
        return "INSERT OR REPLACE INTO `read_time`(`_id`,`day`,`bookId`,`startTime`,`endTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, com.syneren.book.reader.stats.ReadTime value) {
        // Bind indices follow the placeholder order in the SQL above. Reordering the columns means
        // renumbering these calls.
        stmt.a(1, value.id);
        // day is the only field checked for null, so it alone gets the no-value branch.
        if (value.day == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.day);
        }
        stmt.a(3, value.bookId);
        stmt.a(4, value.startTime);
        stmt.a(5, value.endTime);
      }
    };
    this.__insertionAdapterOfReadHistory = new android.arch.b.b.c_2<com.syneren.book.reader.stats.ReadHistory>(__db) {
      @Override
      public String a() {
        return "INSERT OR REPLACE INTO `read_history`(`_id`,`uid`,`bookId`,`chapterId`,`startTime`,`endTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, com.syneren.book.reader.stats.ReadHistory value) {
        stmt.a(1, value.id);
        stmt.a(2, value.uid);
        stmt.a(3, value.bookId);
        stmt.a(4, value.chapterId);
        stmt.a(5, value.startTime);
        stmt.a(6, value.endTime);
      }
    };
    this.__deletionAdapterOfReadTime = new android.arch.b.b.b_2<com.syneren.book.reader.stats.ReadTime>(__db) {
      @Override
      public String a() {
        // Deletion matches on _id alone. Other fields are ignored, and an id with no row deletes
        // nothing.
        return "DELETE FROM `read_time` WHERE `_id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, com.syneren.book.reader.stats.ReadTime value) {
        stmt.a(1, value.id);
      }
    };
    this.__deletionAdapterOfReadHistory = new android.arch.b.b.b_2<com.syneren.book.reader.stats.ReadHistory>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `read_history` WHERE `_id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, com.syneren.book.reader.stats.ReadHistory value) {
        stmt.a(1, value.id);
      }
    };
  }

  @Override
  public void saveReadTime(ReadTime stats) {
    __db.f();
    try {
      __insertionAdapterOfReadTime.a(stats);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void saveReadHistory(ReadHistory history) {
    __db.f();
    try {
      __insertionAdapterOfReadHistory.a(history);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteReadHistory(ReadHistory... historyList) {
    __db.f();
    try {
      __deletionAdapterOfReadHistory.a(historyList);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public List<ReadHistory> queryReadHistory(long uid) {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * from read_history WHERE uid = ?";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, uid);
    final Cursor _cursor = __db.a(_statement);
    try {
      // Throws if any of these columns is missing, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      // Presized from the row count. A uid with no rows yields an empty list, never null.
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
      // Runs on every exit, including an exception while a row is being mapped.
      _cursor.close();
      _statement.b();
    }
  }
}
