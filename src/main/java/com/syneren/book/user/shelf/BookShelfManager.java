package com.syneren.book.user.shelf;

import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.syneren.android.log.Logger;
import com.syneren.android.util.MainHandler;
import com.syneren.book.common.db.AppDatabase;
import com.syneren.book.reader.model.Book;
import com.syneren.book.user.account.User;
import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bookshelf of each user (uid -1: nobody signed in), kept in the `book_shelf` table. A signed-in
 * user's books from the server are also kept on the server: adds and deletes are sent at once, and
 * a sync merges the two shelves. Listeners hear of every change on the main thread. The database
 * and server calls block, so they are made off the main thread; deleteRecord(s) move there
 * themselves.
 */
public class BookShelfManager {
    private static final String TAG = "BookShelfManager";

    private static final BookShelfManager instance = new BookShelfManager();

    /**
     * The server side of the shelf, for the signed-in user. bookIds are joined with ",".
     */
    @ApiService
    public interface ShelfService {
        /**
         * Puts the given books on the user's server shelf and answers the whole server shelf.
         */
        @Headers("requires_user: true")
        @FormUrlEncoded
        @POST("/user/bookshelf/sync")
        HttpResultBean<List<BookShelfBean>> sync(@Field("bookIds") String bookIds);

        @Headers("requires_user: true")
        @FormUrlEncoded
        @POST("/user/bookshelf/add")
        HttpResultBean<Boolean> add(@Field("bookId") long bookId);

        @Headers("requires_user: true")
        @FormUrlEncoded
        @POST("/user/bookshelf/delete")
        HttpResultBean<Boolean> delete(@Field("bookIds") String bookIds);
    }

    private final List<BookShelfChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static BookShelfManager getInstance() {
        return instance;
    }

    private BookShelfManager() {
    }

    private ShelfDao dao() {
        return AppDatabase.getInstance().shelfDao();
    }

    private ShelfService service() {
        return ServiceFactory.getInstance().create(ShelfService.class);
    }

    /**
     * A listener added twice is told once.
     */
    @MainThread
    public void addListener(BookShelfChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @MainThread
    public void removeListener(BookShelfChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The user's records, latest first.
     */
    @WorkerThread
    public List<BookShelfRecord> getRecords(long uid) {
        return dao().getRecords(uid);
    }

    /**
     * path is "" for a book from the server.
     */
    @WorkerThread
    public boolean isInShelf(long bookId, String path, long uid) {
        return dao().find(uid, bookId, path) != null;
    }

    /**
     * Whether the book open in the reader is on the user's shelf: a book from the server by its
     * id, a local one by its path.
     */
    @WorkerThread
    public boolean getShelfState(long uid, Book book) {
        if (book.getBookId() != 0) {
            return isInShelf(book.getBookId(), "", uid);
        }
        return isInShelf(0, book.getPath(), uid);
    }

    /**
     * Puts the book on the shelf, or makes it the latest when it is there already; the reading
     * position kept for it stays.
     */
    @WorkerThread
    public void addToShelf(BookShelfRecord record, long uid) {
        save(record, uid, false);
    }

    /**
     * Saves the book with the reading position the record carries, putting it on the shelf when it
     * is not there, and makes it the latest. Its chapters are then all known, so its update mark
     * goes. Runs on an io thread, so the reader may call it as it closes.
     */
    public void saveRecord(final BookShelfRecord record, final long uid) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                save(record, uid, true);
            }
        });
    }

    private void save(BookShelfRecord record, long uid, boolean withPosition) {
        record.uid = uid;
        if (record.path == null) {
            record.path = "";
        }
        BookShelfRecord old = dao().find(uid, record.bookId, record.path);
        record.updateTime = System.currentTimeMillis();
        if (old == null) {
            dao().insert(record);
            Logger.debug(TAG, "added " + record);
            if (uid != User.UID_NONE && record.bookId != 0) {
                try {
                    HttpResultBean<Boolean> result = service().add(record.bookId);
                    if (!result.isSuccess()) {
                        Logger.warn(TAG, "add to server shelf failed: " + result.getMessage());
                    }
                } catch (RuntimeException e) {
                    // The next sync sends the book again.
                    Logger.error(TAG, "add to server shelf exception", e);
                }
            }
            notifyChanged(true, Collections.singletonList(record));
        } else {
            if (withPosition) {
                record.isUpdate = false;
            } else {
                record.chapterId = old.chapterId;
                record.paragraphIndex = old.paragraphIndex;
                record.wordIndex = old.wordIndex;
                record.charIndex = old.charIndex;
                record.isUpdate = old.isUpdate;
                record.lastChapterIdx = Math.max(record.lastChapterIdx, old.lastChapterIdx);
            }
            if (TextUtils.isEmpty(record.bookName)) {
                record.bookName = old.bookName;
            }
            if (TextUtils.isEmpty(record.image)) {
                record.image = old.image;
            }
            if (TextUtils.isEmpty(record.auth)) {
                record.auth = old.auth;
            }
            dao().insert(record);
            notifyAdded(Collections.singletonList(record));
        }
    }

    public void deleteRecord(BookShelfRecord record, long uid) {
        deleteRecords(Collections.singletonList(record), uid);
    }

    /**
     * Takes the records off the user's shelf, here and on the server, on an io thread; listeners
     * are told when it is done.
     */
    public void deleteRecords(final List<BookShelfRecord> records, final long uid) {
        final List<BookShelfRecord> list = new ArrayList<>(records);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                StringBuilder bookIds = new StringBuilder();
                for (BookShelfRecord record : list) {
                    record.uid = uid;
                    if (record.path == null) {
                        record.path = "";
                    }
                    if (record.bookId != 0) {
                        if (bookIds.length() > 0) {
                            bookIds.append(',');
                        }
                        bookIds.append(record.bookId);
                    }
                }
                try {
                    dao().delete(list);
                } catch (RuntimeException e) {
                    Logger.error(TAG, "delete records exception", e);
                    return;
                }
                if (uid != User.UID_NONE && bookIds.length() > 0) {
                    try {
                        HttpResultBean<Boolean> result = service().delete(bookIds.toString());
                        if (!result.isSuccess()) {
                            Logger.warn(TAG, "delete from server shelf failed: " + result.getMessage());
                        }
                    } catch (RuntimeException e) {
                        Logger.error(TAG, "delete from server shelf exception", e);
                    }
                }
                notifyChanged(false, list);
            }
        });
    }

    /**
     * Syncs the user's shelf with the server on an io thread and emits the whole shelf, latest
     * first. Without a user there is no server shelf, and the local records are emitted.
     */
    public Observable<List<BookShelfRecord>> syncRecords(final long uid) {
        return Observable.fromCallable(new Callable<List<BookShelfRecord>>() {
            @Override
            public List<BookShelfRecord> call() throws Exception {
                return sync(uid);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the local books from the server to the server shelf, then adds the server's books that
     * are not here and marks those with chapters newer than were known. Throws when the server
     * gives no shelf.
     */
    @WorkerThread
    private List<BookShelfRecord> sync(long uid) throws Exception {
        List<BookShelfRecord> records = dao().getRecords(uid);
        if (uid == User.UID_NONE) {
            return records;
        }
        StringBuilder bookIds = new StringBuilder();
        for (BookShelfRecord record : records) {
            if (record.bookId != 0) {
                if (bookIds.length() > 0) {
                    bookIds.append(',');
                }
                bookIds.append(record.bookId);
            }
        }
        HttpResultBean<List<BookShelfBean>> result = service().sync(bookIds.toString());
        if (!result.isSuccess() || result.getValue() == null) {
            throw new Exception("sync book shelf failed: " + result.getMessage());
        }
        for (BookShelfBean bean : result.getValue()) {
            BookShelfRecord record = dao().find(uid, bean.bookId, "");
            if (record == null) {
                record = new BookShelfRecord(bean.bookId, bean.name, "", bean.coverUrl, 1, bean.lastChapterIdx);
                record.uid = uid;
                record.auth = bean.author;
                record.updateTime = bean.updateTime;
                dao().insert(record);
            } else if (bean.lastChapterIdx > record.lastChapterIdx && !record.isUpdate) {
                record.isUpdate = true;
                dao().insert(record);
            }
        }
        return dao().getRecords(uid);
    }

    /**
     * Syncs the shelf of the user just signed in (or stored from an earlier session) and gives it
     * to the listeners; when the sync fails they get the local records.
     */
    @WorkerThread
    public void loadForUser(long uid) {
        List<BookShelfRecord> records;
        try {
            records = sync(uid);
        } catch (Exception e) {
            Logger.error(TAG, "sync book shelf of " + uid + " exception : " + e);
            records = dao().getRecords(uid);
        }
        final List<BookShelfRecord> synced = records;
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BookShelfChangeListener listener : listeners) {
                    listener.onSyncRecords(synced);
                }
            }
        });
    }

    private void notifyChanged(final boolean isAdd, final List<BookShelfRecord> records) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BookShelfChangeListener listener : listeners) {
                    listener.onRecordsChanged(isAdd, records);
                }
            }
        });
    }

    private void notifyAdded(final List<BookShelfRecord> records) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BookShelfChangeListener listener : listeners) {
                    listener.onRecordsAdded(records);
                }
            }
        });
    }
}
