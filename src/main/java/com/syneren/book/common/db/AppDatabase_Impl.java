/*
 * Connects Room's runtime to this app's schema. createOpenHelper gives the SQLite helper a
 * delegate that creates or drops the eleven tables, stores the identity hash in room_master_table
 * and, on open, hands the database to the base class and its invalidation tracker.
 * createInvalidationTracker names the same eleven tables for change observation, and
 * clearAllTables empties them in one transaction. Each DAO getter builds its implementation lazily
 * on first call and returns that same instance after.
 */
package com.syneren.book.common.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.syneren.book.user.shelf.ShelfDao;
import com.syneren.book.user.account.UserDao;
import com.syneren.book.reader.data.ReaderDao;
import com.syneren.book.reader.stats.ReadStatsDao;
import com.syneren.book.user.setting.record.ReadRecordDao;
import com.syneren.book.user.setting.record.SettingDao;
import com.syneren.book.local.LocalBookDao;
import com.syneren.book.reader.stats.ReadStatsEntryDao;
import com.syneren.book.book.PermissionRecordDao;
import com.syneren.book.reader.bookmark.BookmarkDao;
import com.syneren.book.reader.note.NoteDao;
import com.syneren.book.user.shelf.ShelfDaoImpl;
import com.syneren.book.user.account.UserDaoImpl;
import com.syneren.book.reader.data.ReaderDaoImpl;
import com.syneren.book.reader.stats.ReadStatsDaoImpl;
import com.syneren.book.user.setting.record.ReadRecordDaoImpl;
import com.syneren.book.user.setting.record.SettingDaoImpl;
import com.syneren.book.local.LocalBookDaoImpl;
import com.syneren.book.reader.stats.ReadStatsEntryDaoImpl;
import com.syneren.book.book.PermissionRecordDaoImpl;
import com.syneren.book.reader.bookmark.BookmarkDaoImpl;
import com.syneren.book.reader.note.NoteDaoImpl;

/**
 * Room's implementation of AppDatabase, written in the form its annotation processor gives (Room's
 * builder finds it by this name). Version 1 creates every table the DAOs use.
 */
public final class AppDatabase_Impl extends AppDatabase {

  /**
   * Volatile so an instance published under the lock is seen fully by threads that read it on the
   * getter's path without the lock.
   */
  private volatile ShelfDao _shelfDao;
  private volatile UserDao _accountDao;
  private volatile ReaderDao _readerDao;
  private volatile ReadStatsDao _readStatsDao;
  private volatile ReadRecordDao _readRecordDao;
  private volatile SettingDao _settingDao;
  private volatile LocalBookDao _localBookDao;
  private volatile ReadStatsEntryDao _readStatsEntryDao;
  private volatile PermissionRecordDao _bookDao;
  private volatile BookmarkDao _bookmarkDao;
  private volatile NoteDao _noteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; IDENTITY_HASH is given both as the identity hash and as the legacy hash
    // that RoomOpenHelper compares with the value stored in room_master_table when the database
    // opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is a plain primary key here, so rows keep the ids they are inserted with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`_id` INTEGER NOT NULL, `thirdPartyId` TEXT, `phone` TEXT, `status` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `phoneRegion` TEXT, `nickname` TEXT, `icon` TEXT, `safePassword` TEXT, `createFrom` TEXT, `createIp` TEXT, `lmodifyIp` TEXT, `accessToken` TEXT, `refreshToken` TEXT, `lmodify` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `grantTypesStr` TEXT, PRIMARY KEY(`_id`))");
        // One row per uid, bookId and chapterId triple; inserting the same triple again breaks the
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `permission_record` (`uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `chapterId` INTEGER NOT NULL, PRIMARY KEY(`uid`, `bookId`, `chapterId`))");
        // path is part of the key, so one bookId with two paths gives two shelf rows for the same
        // user; it is NOT NULL because key columns here must hold a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book_shelf` (`uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `path` TEXT NOT NULL, `bookName` TEXT, `image` TEXT, `bookType` INTEGER NOT NULL, `lastChapterIdx` INTEGER NOT NULL, `isUpdate` INTEGER NOT NULL, `auth` TEXT, `chapterId` INTEGER NOT NULL, `paragraphIndex` INTEGER NOT NULL, `wordIndex` INTEGER NOT NULL, `charIndex` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`uid`, `bookId`, `path`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `auto_buy_record` (`uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookName` TEXT, PRIMARY KEY(`uid`, `bookId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_record` (`uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`uid`, `bookId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reading_record` (`uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `path` TEXT NOT NULL, `chapterId` INTEGER NOT NULL, `chapterTitle` TEXT, `chapterIndex` INTEGER NOT NULL, `paragraphIndex` INTEGER NOT NULL, `elementIndex` INTEGER NOT NULL, `charIndex` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`uid`, `bookId`, `path`))");
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted bookmark.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `path` TEXT NOT NULL, `chapterId` INTEGER NOT NULL, `paragraphIndex` INTEGER NOT NULL, `elementIndex` INTEGER NOT NULL, `charIndex` INTEGER NOT NULL, `title` TEXT, `createTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book_note` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `path` TEXT NOT NULL, `alignChapterId` INTEGER NOT NULL, `alignParagraphIndex` INTEGER NOT NULL, `alignElementIndex` INTEGER NOT NULL, `alignCharIndex` INTEGER NOT NULL, `text` TEXT, `content` TEXT, `mark` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        // Unlike read_history, read_time has no uid column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `read_time` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `day` TEXT, `bookId` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `read_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `chapterId` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)");
        // Keyed by bookId alone, so each book has at most one row, whatever the user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `read_track` (`bookId` INTEGER NOT NULL, `author` TEXT, `bookName` TEXT, `desc` TEXT, `img` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`bookId`))");
        // One fixed row holds the hash; INSERT OR REPLACE overwrites it when the tables are
        // created again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + IDENTITY_HASH + "\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room calls this for a destructive migration; room_master_table is left alone and
        // createAllTables rewrites its row afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `permission_record`");
        _db.execSQL("DROP TABLE IF EXISTS `book_shelf`");
        _db.execSQL("DROP TABLE IF EXISTS `auto_buy_record`");
        _db.execSQL("DROP TABLE IF EXISTS `notification_record`");
        _db.execSQL("DROP TABLE IF EXISTS `reading_record`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `book_note`");
        _db.execSQL("DROP TABLE IF EXISTS `read_time`");
        _db.execSQL("DROP TABLE IF EXISTS `read_history`");
        _db.execSQL("DROP TABLE IF EXISTS `read_track`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added on Room's builder and is null when none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker and the callbacks run, so they already see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Performs no schema check after a migration.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // Named by configuration.name; with a null name the SQLite helper opens an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Table names must match those created above; a write to any of them notifies the observers of
    // that table.
    return new InvalidationTracker(this, "user", "permission_record", "book_shelf", "auto_buy_record", "notification_record", "reading_record", "bookmark", "book_note", "read_time", "read_history", "read_track");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless main-thread queries were allowed on its builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the deletes commit together; if one throws, endTransaction rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `permission_record`");
      _db.execSQL("DELETE FROM `book_shelf`");
      _db.execSQL("DELETE FROM `auto_buy_record`");
      _db.execSQL("DELETE FROM `notification_record`");
      _db.execSQL("DELETE FROM `reading_record`");
      _db.execSQL("DELETE FROM `bookmark`");
      _db.execSQL("DELETE FROM `book_note`");
      _db.execSQL("DELETE FROM `read_time`");
      _db.execSQL("DELETE FROM `read_history`");
      _db.execSQL("DELETE FROM `read_track`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends: the full WAL checkpoint writes pending pages into the
      // main file, and VACUUM, which SQLite refuses inside a transaction, runs only when no outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ShelfDao shelfDao() {
    // Fast path without the lock; the second null check under the lock means two racing threads
    // create only one instance.
    if (_shelfDao != null) {
      return _shelfDao;
    } else {
      synchronized(this) {
        if(_shelfDao == null) {
          _shelfDao = new ShelfDaoImpl(this);
        }
        return _shelfDao;
      }
    }
  }

  @Override
  public UserDao accountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new UserDaoImpl(this);
        }
        return _accountDao;
      }
    }
  }

  @Override
  public ReaderDao readerDao() {
    if (_readerDao != null) {
      return _readerDao;
    } else {
      synchronized(this) {
        if(_readerDao == null) {
          _readerDao = new ReaderDaoImpl(this);
        }
        return _readerDao;
      }
    }
  }

  @Override
  public ReadStatsDao readStatsDao() {
    if (_readStatsDao != null) {
      return _readStatsDao;
    } else {
      synchronized(this) {
        if(_readStatsDao == null) {
          _readStatsDao = new ReadStatsDaoImpl(this);
        }
        return _readStatsDao;
      }
    }
  }

  @Override
  public ReadRecordDao readRecordDao() {
    if (_readRecordDao != null) {
      return _readRecordDao;
    } else {
      synchronized(this) {
        if(_readRecordDao == null) {
          _readRecordDao = new ReadRecordDaoImpl(this);
        }
        return _readRecordDao;
      }
    }
  }

  @Override
  public SettingDao settingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingDaoImpl(this);
        }
        return _settingDao;
      }
    }
  }

  @Override
  public LocalBookDao localBookDao() {
    if (_localBookDao != null) {
      return _localBookDao;
    } else {
      synchronized(this) {
        if(_localBookDao == null) {
          _localBookDao = new LocalBookDaoImpl(this);
        }
        return _localBookDao;
      }
    }
  }

  @Override
  public ReadStatsEntryDao readStatsEntryDao() {
    if (_readStatsEntryDao != null) {
      return _readStatsEntryDao;
    } else {
      synchronized(this) {
        if(_readStatsEntryDao == null) {
          _readStatsEntryDao = new ReadStatsEntryDaoImpl(this);
        }
        return _readStatsEntryDao;
      }
    }
  }

  @Override
  public PermissionRecordDao bookDao() {
    // Same lazy pattern; this getter hands out the PermissionRecordDao implementation.
    if (_bookDao != null) {
      return _bookDao;
    } else {
      synchronized(this) {
        if(_bookDao == null) {
          _bookDao = new PermissionRecordDaoImpl(this);
        }
        return _bookDao;
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDaoImpl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  @Override
  public NoteDao noteDao() {
    if (_noteDao != null) {
      return _noteDao;
    } else {
      synchronized(this) {
        if(_noteDao == null) {
          _noteDao = new NoteDaoImpl(this);
        }
        return _noteDao;
      }
    }
  }

  /**
   * Written to room_master_table on creation and compared on every open; a database that stores a
   * different value fails to open.
   */
  private static final String IDENTITY_HASH = "3f1c2b7a9d0e4c5b8a6f1e2d3c4b5a69";
}
