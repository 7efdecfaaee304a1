/*
 * Stores and reads User rows in the SQLite table user through Room. The constructor builds two
 * reusable statement adapters from the given database: an INSERT OR REPLACE over seventeen columns
 * and a DELETE by _id. insert and delete each run their adapter inside a transaction. getUser maps
 * the first row back into a User through its seventeen-argument constructor, or returns null when
 * the table is empty.
 */
package com.syneren.book.user.account;

import android.database.Cursor;

@SuppressWarnings("unchecked")
public class UserDaoImpl implements UserDao {
  /**
   * Database that every statement runs against; both adapters are built from it.
   */
  private final android.arch.persistence.room.RoomDatabase __db;

  private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfUser;

  private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  public UserDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
    this.__db = __db;
    // The column order in this query must match the bind indices below and the constructor
    // argument order in getUser, so adding a field means changing all three in step.
    this.__insertionAdapterOfUser = new android.arch.persistence.room.EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a key is replaced instead of failing the
        // insert, so saving a user with the same key again overwrites it.
        return "INSERT OR REPLACE INTO `user`(`_id`,`thirdPartyId`,`phone`,`status`,`sex`,`phoneRegion`,`nickname`,`icon`,`safePassword`,`createFrom`,`createIp`,`lmodifyIp`,`accessToken`,`refreshToken`,`lmodify`,`createTime`,`grantTypesStr`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, User value) {
        // Primitive fields bind directly, while each String field is checked first and bound with
        // bindNull when it is null, because bindString takes no null.
        stmt.bindLong(1, value.id);
        if (value.thirdPartyId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.thirdPartyId);
        }
        if (value.phone == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.phone);
        }
        stmt.bindLong(4, value.status);
        stmt.bindLong(5, value.sex);
        if (value.phoneRegion == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.phoneRegion);
        }
        if (value.nickname == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.nickname);
        }
        if (value.icon == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.icon);
        }
        if (value.safePassword == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.safePassword);
        }
        if (value.createFrom == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.createFrom);
        }
        if (value.createIp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.createIp);
        }
        if (value.lmodifyIp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.lmodifyIp);
        }
        if (value.accessToken == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.accessToken);
        }
        if (value.refreshToken == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.refreshToken);
        }
        stmt.bindLong(15, value.lmodify);
        stmt.bindLong(16, value.createTime);
        // grantTypesStr is read through getGrantTypesStr() rather than a field, and the getter is
        // called twice: once for the null check and once to bind.
        if (value.getGrantTypesStr() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGrantTypesStr());
        }
      }
    };
    // Deletion matches only on _id, so every other field of the passed User is ignored.
    this.__deletionAdapterOfUser = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `_id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(User user) {
    // The insert counts only if setTransactionSuccessful runs before endTransaction; if the
    // adapter throws, the transaction ends unmarked and is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even when the statement
      // throws.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(User user) {
    __db.beginTransaction();
    try {
      // handle binds the user's id and runs the DELETE; a user with no matching row changes
      // nothing.
      __deletionAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUser() {
    // With no ORDER BY, the row returned would be unspecified if several existed;
    // UserManager.loginWithEntity deletes the current user before saving a new one.
    final String _sql = "SELECT * from user LIMIT 1";
    // acquire takes a query with zero bind arguments from Room's query pool, and release in
    // finally gives it back.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name before any row is read, so a missing column throws
      // IllegalArgumentException even when the table is empty.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfThirdPartyId = _cursor.getColumnIndexOrThrow("thirdPartyId");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfPhoneRegion = _cursor.getColumnIndexOrThrow("phoneRegion");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfSafePassword = _cursor.getColumnIndexOrThrow("safePassword");
      final int _cursorIndexOfCreateFrom = _cursor.getColumnIndexOrThrow("createFrom");
      final int _cursorIndexOfCreateIp = _cursor.getColumnIndexOrThrow("createIp");
      final int _cursorIndexOfLmodifyIp = _cursor.getColumnIndexOrThrow("lmodifyIp");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("accessToken");
      final int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("refreshToken");
      final int _cursorIndexOfLmodify = _cursor.getColumnIndexOrThrow("lmodify");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfGrantTypesStr = _cursor.getColumnIndexOrThrow("grantTypesStr");
      final User _result;
      // moveToFirst returns false on an empty table, and that path yields null instead of a User.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        // Values are read into locals, then passed to the User constructor in the same order as
        // the insert columns, and SQL NULL in a text column comes back as a null String.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpThirdPartyId;
        _tmpThirdPartyId = _cursor.getString(_cursorIndexOfThirdPartyId);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        final String _tmpPhoneRegion;
        _tmpPhoneRegion = _cursor.getString(_cursorIndexOfPhoneRegion);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpSafePassword;
        _tmpSafePassword = _cursor.getString(_cursorIndexOfSafePassword);
        final String _tmpCreateFrom;
        _tmpCreateFrom = _cursor.getString(_cursorIndexOfCreateFrom);
        final String _tmpCreateIp;
        _tmpCreateIp = _cursor.getString(_cursorIndexOfCreateIp);
        final String _tmpLmodifyIp;
        _tmpLmodifyIp = _cursor.getString(_cursorIndexOfLmodifyIp);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpRefreshToken;
        _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        final long _tmpLmodify;
        _tmpLmodify = _cursor.getLong(_cursorIndexOfLmodify);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final String _tmpGrantTypesStr;
        _tmpGrantTypesStr = _cursor.getString(_cursorIndexOfGrantTypesStr);
        _result = new User(_tmpId,_tmpThirdPartyId,_tmpPhone,_tmpStatus,_tmpSex,_tmpPhoneRegion,_tmpNickname,_tmpIcon,_tmpSafePassword,_tmpCreateFrom,_tmpCreateIp,_tmpLmodifyIp,_tmpAccessToken,_tmpRefreshToken,_tmpLmodify,_tmpCreateTime,_tmpGrantTypesStr);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including a throw from
      // getColumnIndexOrThrow.
      _cursor.close();
      _statement.release();
    }
  }
}
