/*
 * Persists auto-buy records and notification switches with hand-bound Room statements. Two
 * adapters built in the constructor own the write statements: the deletion one matches auto-buy
 * rows by uid and bookId, and the insertion one replaces switches of the same key. The read
 * methods run a bound query, look up column indexes once and map each cursor row to a new record;
 * findNotificationRecord keeps only the first row and yields null when there is none.
 */
package com.syneren.book.user.setting.record;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over `auto_buy_record` and `notification_record`, each with the primary key (uid, bookId).
 * Writes run inside a transaction. Reads close the cursor and release the pooled statement in
 * finally.
 */
public class SettingDaoImpl implements SettingDao {
  private final RoomDatabase __db;

  /**
   * Only uid and bookId take part in the delete, so the bookName of the passed record is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<AutoBuyRecord> __deletionAdapterOfAutoBuyRecord;

  private final EntityInsertionAdapter<NotificationRecord> __insertionAdapterOfNotificationRecord;

  public SettingDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfAutoBuyRecord = new EntityDeletionOrUpdateAdapter<AutoBuyRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `auto_buy_record` WHERE `uid` = ? AND `bookId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AutoBuyRecord value) {
        // Indexes follow the placeholders of createQuery: uid first, then bookId.
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.bookId);
      }
    };
    this.__insertionAdapterOfNotificationRecord = new EntityInsertionAdapter<NotificationRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a switch of the same uid and bookId overwrites the stored one.
        return "INSERT OR REPLACE INTO `notification_record`(`uid`,`bookId`,`enabled`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationRecord value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.bookId);
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the reads turn any
        // nonzero value back into true.
        stmt.bindLong(3, value.enabled ? 1 : 0);
      }
    };
  }

  @Override
  public List<AutoBuyRecord> getAutoBuyRecords(long uid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM auto_buy_record WHERE uid = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved once per query instead of once per row; a missing column
      // throws before any row is read.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      // getCount presizes the list to the number of matching rows.
      final List<AutoBuyRecord> _result = new ArrayList<AutoBuyRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AutoBuyRecord _item;
        _item = new AutoBuyRecord();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAutoBuyRecord(final AutoBuyRecord record) {
    __db.beginTransaction();
    try {
      // handle binds the record and runs the delete; a key with no row deletes nothing and raises
      // no error.
      __deletionAdapterOfAutoBuyRecord.handle(record);
      // Marking success before endTransaction commits the delete; an exception from handle skips
      // this step and the delete is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NotificationRecord findNotificationRecord(long uid, long bookId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM notification_record WHERE uid = ? AND bookId = ?", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // The two placeholders are bound in order, uid then bookId; swapping them would look up
    // another key.
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final NotificationRecord _result;
      // With (uid, bookId) as the primary key at most one row matches, so only the first row is
      // read.
      if(_cursor.moveToFirst()) {
        _result = new NotificationRecord();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _result.enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationRecord> getNotificationRecords(long uid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM notification_record WHERE uid = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same mapping as findNotificationRecord, applied to every row of the user.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final List<NotificationRecord> _result = new ArrayList<NotificationRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationRecord _item;
        _item = new NotificationRecord();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _item.enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void saveNotificationRecord(final NotificationRecord record) {
    __db.beginTransaction();
    try {
      // Wrapped in a transaction like the delete, so a failed insert leaves the stored switch as
      // it was.
      __insertionAdapterOfNotificationRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
