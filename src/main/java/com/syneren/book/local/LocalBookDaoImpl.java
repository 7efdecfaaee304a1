package com.syneren.book.local;

import android.arch.persistence.room.RoomDatabase;

/**
 * LocalBookDao declares no queries yet, so there is nothing to implement beyond holding the
 * database.
 */
public class LocalBookDaoImpl implements LocalBookDao {
  private final RoomDatabase __db;

  public LocalBookDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
