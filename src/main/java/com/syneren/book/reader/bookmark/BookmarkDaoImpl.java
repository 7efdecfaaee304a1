/*
 * Stores, deletes and lists rows of `bookmark` through Room's adapters. Each write runs in its own
 * transaction. The statements are built once in the constructor and reused across calls.
 * getBookmarks turns each row of one user into a new Bookmark, newest first.
 */
package com.syneren.book.reader.bookmark;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over `bookmark`. Reads close the cursor and release the pooled statement in finally.
 */
public class BookmarkDaoImpl implements BookmarkDao {
  /**
   * Every statement and transaction below runs on this database.
   */
  private final RoomDatabase __db;

  /**
   * Binds the nine columns in the order of the INSERT's placeholders, from 1 to 9.
   */
  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  /**
   * A single DELETE statement reused by each delete call. It is acquired and released around every
   * use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public BookmarkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        // _id is left out, so the row gets a new one.
        return "INSERT INTO `bookmark`(`uid`,`bookId`,`path`,`chapterId`,`paragraphIndex`,`elementIndex`,`charIndex`,`title`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.bookId);
        // A null path is stored as "", so a remote book's row always matches the "" that
        // BookmarkManager compares against.
        stmt.bindString(3, value.path == null ? "" : value.path);
        stmt.bindLong(4, value.chapterId);
        stmt.bindLong(5, value.paragraphIndex);
        stmt.bindLong(6, value.elementIndex);
        stmt.bindLong(7, value.charIndex);
        // A missing title becomes SQL NULL and reads back as null.
        if (value.title == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.title);
        }
        stmt.bindLong(9, value.createTime);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookmark WHERE _id = ?";
      }
    };
  }

  @Override
  public long insert(Bookmark bookmark) {
    // The insert commits only if setTransactionSuccessful runs. If it throws, endTransaction rolls
    // it back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfBookmark.insertAndReturnId(bookmark);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(long id) {
    // The statement is released only after the transaction ends, so a later delete can take the
    // same statement again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Bookmark> getBookmarks(long uid) {
    // The second argument is the number of placeholders, here the single uid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmark WHERE uid = ? ORDER BY createTime DESC", 1);
    _statement.bindLong(1, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws if any of these columns is missing, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfParagraphIndex = _cursor.getColumnIndexOrThrow("paragraphIndex");
      final int _cursorIndexOfElementIndex = _cursor.getColumnIndexOrThrow("elementIndex");
      final int _cursorIndexOfCharIndex = _cursor.getColumnIndexOrThrow("charIndex");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      // The list is sized by the row count, so it never grows while it fills.
      final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Bookmark _item = new Bookmark();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
        // Rows are read in the query's order, newest createTime first. Rows with equal times come
        // in no fixed order.
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
        _item.paragraphIndex = _cursor.getInt(_cursorIndexOfParagraphIndex);
        _item.elementIndex = _cursor.getInt(_cursorIndexOfElementIndex);
        _item.charIndex = _cursor.getInt(_cursorIndexOfCharIndex);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
