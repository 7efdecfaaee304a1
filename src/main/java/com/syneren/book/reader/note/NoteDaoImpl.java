/*
 * Maps BookNoteModel objects to and from rows of the book_note table through Room's statement
 * helpers. The constructor builds an insertion adapter and a shared delete statement once, and
 * insert and delete reuse them on each call. getNotes builds a pooled query each time and copies
 * every row into a new model. Writes run in a transaction that commits only when
 * setTransactionSuccessful has been reached.
 */
package com.syneren.book.reader.note;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over `book_note`. Reads close the cursor and release the pooled statement in finally.
 */
public class NoteDaoImpl implements NoteDao {
  private final RoomDatabase __db;

  /**
   * createQuery and bind work as a pair: each placeholder index in bind must match the column
   * order of the INSERT list, so adding a column means changing both.
   */
  private final EntityInsertionAdapter<BookNoteModel> __insertionAdapterOfBookNoteModel;

  /**
   * Reused across calls. Each acquire in delete must be matched by a release, or later deletes
   * cannot get the statement back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public NoteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookNoteModel = new EntityInsertionAdapter<BookNoteModel>(__db) {
      @Override
      public String createQuery() {
        // _id is left out, so the row gets a new one.
        return "INSERT INTO `book_note`(`uid`,`bookId`,`path`,`alignChapterId`,`alignParagraphIndex`,`alignElementIndex`,`alignCharIndex`,`text`,`content`,`mark`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookNoteModel value) {
        // Placeholder indexes start at 1. Here 1 is uid and 11 is createTime, in the same order as
        // the column list above.
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.bookId);
        // A null path is stored as an empty string, the same key a remote book uses. That way
        // NoteManager.find, which compares against "" for a null path, still matches the row.
        stmt.bindString(3, value.path == null ? "" : value.path);
        stmt.bindLong(4, value.alignChapterId);
        stmt.bindLong(5, value.alignParagraphIndex);
        stmt.bindLong(6, value.alignElementIndex);
        stmt.bindLong(7, value.alignCharIndex);
        // A mark has null content and may have null text. bindNull keeps them as SQL NULL, and
        // getNotes reads that back as null.
        if (value.text == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.text);
        }
        if (value.content == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.content);
        }
        // The boolean becomes 1 or 0 here. getNotes turns any nonzero value back into true.
        stmt.bindLong(10, value.mark ? 1 : 0);
        stmt.bindLong(11, value.createTime);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM book_note WHERE _id = ?";
      }
    };
  }

  @Override
  public long insert(BookNoteModel note) {
    // If insertAndReturnId throws, endTransaction runs without the success flag. The insert is
    // then rolled back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      // This is the new row's id. NoteManager.add writes it into note.id, and a later delete
      // relies on that value.
      long _result = __insertionAdapterOfBookNoteModel.insertAndReturnId(note);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(long id) {
    // Acquired before the transaction begins and released in finally, so the statement returns for
    // reuse even when executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      // An id with no row deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<BookNoteModel> getNotes(long uid) {
    // The second argument, 1, is the number of placeholders. The query is released back to Room's
    // pool in finally, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_note WHERE uid = ? ORDER BY createTime DESC", 1);
    _statement.bindLong(1, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws if any of these columns is missing, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfAlignChapterId = _cursor.getColumnIndexOrThrow("alignChapterId");
      final int _cursorIndexOfAlignParagraphIndex = _cursor.getColumnIndexOrThrow("alignParagraphIndex");
      final int _cursorIndexOfAlignElementIndex = _cursor.getColumnIndexOrThrow("alignElementIndex");
      final int _cursorIndexOfAlignCharIndex = _cursor.getColumnIndexOrThrow("alignCharIndex");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfMark = _cursor.getColumnIndexOrThrow("mark");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      // Sized from the row count. When no rows match, the list stays empty rather than null, as
      // NoteDao promises.
      final List<BookNoteModel> _result = new ArrayList<BookNoteModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookNoteModel _item = new BookNoteModel();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
        // Read back as stored. A path written through insert is never null, so "" marks a remote
        // book.
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.alignChapterId = _cursor.getLong(_cursorIndexOfAlignChapterId);
        _item.alignParagraphIndex = _cursor.getInt(_cursorIndexOfAlignParagraphIndex);
        _item.alignElementIndex = _cursor.getInt(_cursorIndexOfAlignElementIndex);
        _item.alignCharIndex = _cursor.getInt(_cursorIndexOfAlignCharIndex);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        // Stored as 0 or 1.
        _item.mark = _cursor.getInt(_cursorIndexOfMark) != 0;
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
