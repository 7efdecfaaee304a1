package com.syneren.book.reader.data;

import android.arch.persistence.room.RoomDatabase;

/**
 * ReaderDao declares no queries yet, so there is nothing to implement beyond holding the database.
 */
public class ReaderDaoImpl implements ReaderDao {
  private final RoomDatabase __db;

  public ReaderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
