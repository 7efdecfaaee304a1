/*
 * Stores and reads permission records in SQLite through Room's low-level API, binding each
 * record's uid, bookId and chapterId into fixed SQL. Writes use two adapters built once in the
 * constructor, an INSERT OR REPLACE and a DELETE on all three ids, and each write call runs in its
 * own transaction. Reads acquire a RoomSQLiteQuery, bind arguments in placeholder order, and map
 * cursor rows to PermissionRecord or Long. Each read always closes the cursor and releases the
 * statement.
 */
package com.syneren.book.book;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PermissionRecordDaoImpl implements PermissionRecordDao {
  /**
   * The single database every statement here runs on; both adapters are bound to it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PermissionRecord> __insertionAdapterOfPermissionRecord;

  private final EntityDeletionOrUpdateAdapter<PermissionRecord> __deletionAdapterOfPermissionRecord;

  public PermissionRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPermissionRecord = new EntityInsertionAdapter<PermissionRecord>(__db) {
      @Override
      public String createQuery() {
        // If a row clashes with a uniqueness constraint, SQLite replaces the old row instead of
        // failing, so repeating an insert does not throw for that reason.
        return "INSERT OR REPLACE INTO `permission_record`(`uid`,`bookId`,`chapterId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          PermissionRecord value) {
        // Placeholder positions 1 to 3 follow the column list above, so reordering either side
        // would store ids in the wrong columns.
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.chapterId);
      }
    };
    this.__deletionAdapterOfPermissionRecord = new EntityDeletionOrUpdateAdapter<PermissionRecord>(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only if uid, bookId and chapterId all match; a record with any
        // differing id removes nothing.
        return "DELETE FROM `permission_record` WHERE `uid` = ? AND `bookId` = ? AND `chapterId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          PermissionRecord value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.chapterId);
      }
    };
  }

  @Override
  public void insert(final PermissionRecord record) {
    // Marking success before endTransaction commits the write; an exception skips that call, so
    // endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPermissionRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<PermissionRecord> records) {
    __db.beginTransaction();
    try {
      // Every record's delete runs inside this one transaction, so an exception partway leaves
      // none of them deleted; an empty list commits with no change.
      __deletionAdapterOfPermissionRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PermissionRecord record) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPermissionRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PermissionRecord find(long uid, long bookId, long chapterId) {
    // The count 3 must equal the number of ? placeholders bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM permission_record WHERE uid = ? AND bookId = ? AND chapterId = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, chapterId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final PermissionRecord _result;
      // Only the first matching row is read; with no match the result is null rather than an empty
      // record.
      if(_cursor.moveToFirst()) {
        _result = new PermissionRecord();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _result.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws; the
      // statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> findChapterIds(long uid, long bookId) {
    // Selects a single column, so values are read by index 0 rather than by column name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT chapterId FROM permission_record WHERE uid = ? AND bookId = ?", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // A NULL chapterId becomes a null element, not 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PermissionRecord> findByBookId(long bookId) {
    // Filters on bookId only, so records of every user for that book are returned; no match gives
    // an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM permission_record WHERE bookId = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final List<PermissionRecord> _result = new ArrayList<PermissionRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PermissionRecord _item;
        _item = new PermissionRecord();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _item.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
