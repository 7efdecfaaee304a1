/*
 * Room database behind the app's local store, kept in the file "hzread.db". A single instance is
 * created lazily by getInstance and shared from then on. Each abstract accessor returns one DAO,
 * and Room's generated subclass implements them. Callers reach every table through
 * getInstance().xxxDao().
 */
package com.syneren.book.common.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.support.annotation.WorkerThread;

import com.syneren.android.util.AppContext;
import com.syneren.book.book.PermissionRecordDao;
import com.syneren.book.user.account.UserDao;
import com.syneren.book.user.setting.record.SettingDao;
import com.syneren.book.user.shelf.ShelfDao;
import com.syneren.book.user.setting.record.ReadRecordDao;
import com.syneren.book.reader.data.ReaderDao;
import com.syneren.book.reader.stats.ReadStatsDao;
import com.syneren.book.reader.stats.ReadStatsEntryDao;
import com.syneren.book.reader.bookmark.BookmarkDao;
import com.syneren.book.reader.note.NoteDao;
import com.syneren.book.local.LocalBookDao;

public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    /**
     * synchronized means that concurrent first calls build only one instance. The annotation lets
     * lint flag calls made from the main thread.
     */
    @WorkerThread
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            // The builder adds no migrations, so Room refuses to open an existing file whose
            // schema version has no migration path.
            instance = Room.databaseBuilder(AppContext.getContext(), AppDatabase.class, "hzread.db").build();
        }
        return instance;
    }

    public abstract ShelfDao shelfDao();
    public abstract UserDao accountDao();
    public abstract ReaderDao readerDao();
    public abstract ReadStatsDao readStatsDao();
    public abstract ReadRecordDao readRecordDao();
    public abstract SettingDao settingDao();
    public abstract LocalBookDao localBookDao();
    public abstract ReadStatsEntryDao readStatsEntryDao();
    /**
     * The accessor named bookDao returns PermissionRecordDao.
     */
    public abstract PermissionRecordDao bookDao();
    public abstract BookmarkDao bookmarkDao();
    public abstract NoteDao noteDao();
}
