/*
 * Maps BookShelfRecord objects to and from rows of the book_shelf table on the one RoomDatabase
 * passed in. The constructor builds two statement adapters once: one for insert-or-replace, and
 * one for delete by the key uid, bookId and path. The two queries turn their rows back into
 * records through one shared column reader. Insert, delete and find all turn a null path into "",
 * so a record built without a path matches the row stored for it.
 */
package com.syneren.book.user.shelf;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation over `book_shelf`. Writes run inside a transaction. Reads close the
 * cursor and release the pooled statement in finally.
 */
public class ShelfDaoImpl implements ShelfDao {
  /**
   * The database that runs every statement and transaction here; both adapters are built on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and binds a whole record into it.
   */
  private final EntityInsertionAdapter<BookShelfRecord> __insertionAdapterOfBookShelfRecord;

  /**
   * Binds only the three key columns, so a delete matches rows by key whatever the record's other
   * fields hold.
   */
  private final EntityDeletionOrUpdateAdapter<BookShelfRecord> __deletionAdapterOfBookShelfRecord;

  public ShelfDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookShelfRecord = new EntityInsertionAdapter<BookShelfRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: saving a book already on the user's shelf overwrites its row. The column
        // order must match the bind indexes below.
        return "INSERT OR REPLACE INTO `book_shelf`(`uid`,`bookId`,`path`,`bookName`,`image`,`bookType`,`lastChapterIdx`,`isUpdate`,`auth`,`chapterId`,`paragraphIndex`,`wordIndex`,`charIndex`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookShelfRecord value) {
        // The indexes follow the column list of createQuery: uid is 1, bookId 2, path 3, and so on
        // up to updateTime at 14.
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.bookId);
        // path is part of the key and never NULL; a missing one is stored as "".
        stmt.bindString(3, value.path == null ? "" : value.path);
        // Text columns that may be empty get SQL NULL rather than a string, and __readRecord reads
        // them back as null.
        if (value.bookName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.bookName);
        }
        if (value.image == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.image);
        }
        stmt.bindLong(6, value.bookType);
        stmt.bindLong(7, value.lastChapterIdx);
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        stmt.bindLong(8, value.isUpdate ? 1 : 0);
        if (value.auth == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.auth);
        }
        stmt.bindLong(10, value.chapterId);
        stmt.bindLong(11, value.paragraphIndex);
        stmt.bindLong(12, value.wordIndex);
        stmt.bindLong(13, value.charIndex);
        stmt.bindLong(14, value.updateTime);
      }
    };
    this.__deletionAdapterOfBookShelfRecord = new EntityDeletionOrUpdateAdapter<BookShelfRecord>(__db) {
      @Override
      public String createQuery() {
        // The path in the key keeps books apart. Deleting a local book (bookId 0, path "/a.txt")
        // leaves the same user's server books, which all have path "", and the reverse.
        return "DELETE FROM `book_shelf` WHERE `uid` = ? AND `bookId` = ? AND `path` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookShelfRecord value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.bookId);
        stmt.bindString(3, value.path == null ? "" : value.path);
      }
    };
  }

  @Override
  public void insert(final BookShelfRecord record) {
    __db.beginTransaction();
    try {
      // OR REPLACE swaps the whole row, so any field the caller leaves unset overwrites the stored
      // value; BookShelfManager.save copies the old position fields in first for this reason.
      __insertionAdapterOfBookShelfRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<BookShelfRecord> records) {
    // One transaction for all, so a failure partway through removes none of them.
    __db.beginTransaction();
    try {
      // Binds and runs the delete once for each record. A record with no matching row deletes
      // nothing and raises no error, and an empty list commits an empty transaction.
      __deletionAdapterOfBookShelfRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BookShelfRecord> getRecords(long uid) {
    // Latest first by updateTime; rows with equal times come back in no set order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_shelf WHERE uid = ? ORDER BY updateTime DESC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // An unknown uid gives an empty list, never null.
      final List<BookShelfRecord> _result = new ArrayList<BookShelfRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__readRecord(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query to Room's pool, so _statement must not be touched after this.
      _statement.release();
    }
  }

  @Override
  public BookShelfRecord find(long uid, long bookId, String path) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_shelf WHERE uid = ? AND bookId = ? AND path = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 3;
    // Same null-to-"" rule as the insert bind, so find(uid, id, null) finds a row that was saved
    // with a null path.
    _statement.bindString(_argIndex, path == null ? "" : path);
    final Cursor _cursor = __db.query(_statement);
    try {
      final BookShelfRecord _result;
      // Only the first matching row is read; null means the user has no record under this key.
      if(_cursor.moveToFirst()) {
        _result = __readRecord(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks columns up by name, so the column order of SELECT * does not matter, but a column
   * missing from the table throws IllegalArgumentException.
   */
  private BookShelfRecord __readRecord(Cursor _cursor) {
    final BookShelfRecord _item = new BookShelfRecord();
    _item.uid = _cursor.getLong(_cursor.getColumnIndexOrThrow("uid"));
    _item.bookId = _cursor.getLong(_cursor.getColumnIndexOrThrow("bookId"));
    _item.path = _cursor.getString(_cursor.getColumnIndexOrThrow("path"));
    _item.bookName = _cursor.getString(_cursor.getColumnIndexOrThrow("bookName"));
    _item.image = _cursor.getString(_cursor.getColumnIndexOrThrow("image"));
    _item.bookType = _cursor.getInt(_cursor.getColumnIndexOrThrow("bookType"));
    _item.lastChapterIdx = _cursor.getInt(_cursor.getColumnIndexOrThrow("lastChapterIdx"));
    // Any non-zero value reads as true.
    _item.isUpdate = _cursor.getInt(_cursor.getColumnIndexOrThrow("isUpdate")) != 0;
    _item.auth = _cursor.getString(_cursor.getColumnIndexOrThrow("auth"));
    _item.chapterId = _cursor.getLong(_cursor.getColumnIndexOrThrow("chapterId"));
    _item.paragraphIndex = _cursor.getInt(_cursor.getColumnIndexOrThrow("paragraphIndex"));
    _item.wordIndex = _cursor.getInt(_cursor.getColumnIndexOrThrow("wordIndex"));
    _item.charIndex = _cursor.getInt(_cursor.getColumnIndexOrThrow("charIndex"));
    _item.updateTime = _cursor.getLong(_cursor.getColumnIndexOrThrow("updateTime"));
    return _item;
  }
}
