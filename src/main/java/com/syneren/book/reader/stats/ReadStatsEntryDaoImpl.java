/*
 * Stores and lists the recent-reads rows through Room. saveTrack hands a ReadTrack to the
 * insertion adapter built in the constructor, which binds its six fields onto the INSERT OR
 * REPLACE statement. getTracks runs a query ordered by time, newest first, and maps each row back
 * into a new ReadTrack. The column order in createQuery has to match the bind indexes 1 to 6.
 */
package com.syneren.book.reader.stats;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over `read_track`, whose primary key is bookId. Writes run inside a transaction. Reads close
 * the cursor and release the pooled statement in finally.
 */
public class ReadStatsEntryDaoImpl implements ReadStatsEntryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ReadTrack> __insertionAdapterOfReadTrack;

  public ReadStatsEntryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles createQuery's SQL against the same database and calls bind once for
    // each entity it inserts.
    this.__insertionAdapterOfReadTrack = new EntityInsertionAdapter<ReadTrack>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: opening a book again overwrites its row, with the new time.
        return "INSERT OR REPLACE INTO `read_track`(`bookId`,`author`,`bookName`,`desc`,`img`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadTrack value) {
        stmt.bindLong(1, value.bookId);
        // bindString does not take null, so each nullable String column is bound as SQL NULL
        // instead. bookId and time are primitives and are always bound as longs.
        if (value.author == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.author);
        }
        if (value.bookName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bookName);
        }
        if (value.desc == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.desc);
        }
        if (value.img == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.img);
        }
        stmt.bindLong(6, value.time);
      }
    };
  }

  @Override
  public void saveTrack(ReadTrack track) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfReadTrack.insert(track);
      // If insert throws, this line is skipped and endTransaction rolls the write back, so the
      // table is left unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ReadTrack> getTracks() {
    // The argument is 0 because the query has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM read_track ORDER BY time DESC", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once, before the loop, so the column order of SELECT * does
      // not matter. A column missing from the table throws here.
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      // An empty table yields an empty list, not null, as the interface promises.
      final List<ReadTrack> _result = new ArrayList<ReadTrack>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReadTrack _item = new ReadTrack();
        _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.desc = _cursor.getString(_cursorIndexOfDesc);
        _item.img = _cursor.getString(_cursorIndexOfImg);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
