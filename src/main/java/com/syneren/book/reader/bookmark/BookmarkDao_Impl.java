package com.syneren.book.reader.bookmark;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over `bookmark`. Reads close the cursor and release the pooled statement in finally.
 */
public class BookmarkDao_Impl implements BookmarkDao {
  private final RoomDatabase __db;

  public BookmarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Bookmark> getBookmarks(long uid) {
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
      final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Bookmark _item = new Bookmark();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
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
