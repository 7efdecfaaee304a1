package com.syneren.book.reader.bookmark;

import android.support.annotation.WorkerThread;

import com.syneren.android.log.Logger;
import com.syneren.book.common.db.AppDatabase;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the bookmarks of the signed-in user, read from the `bookmark` table by loadForUser, and
 * keeps the table in step as bookmarks are added and removed. Writes run on RxJava's single
 * scheduler; listeners hear of each one once it is written. While disabled (a book opening or
 * failed to open), bookmarks are neither added nor removed.
 */
public class BookmarkManager {

    /**
     * Told that a user's bookmarks changed; a set, so each listener hears once.
     */
    public interface BookmarkListener {
        void reloadBookmarks();
    }

    private static final String TAG = "BookmarkManager";
    private static final BookmarkManager INSTANCE = new BookmarkManager();

    private final List<Bookmark> bookmarks = new ArrayList<>();
    private long loadedUid = Long.MIN_VALUE;
    private final Set<BookmarkListener> listeners = new CopyOnWriteArraySet<>();
    private volatile boolean enabled = true;

    public static BookmarkManager getInstance() {
        return INSTANCE;
    }

    private BookmarkManager() {
    }

    /**
     * Replaces the held bookmarks with the user's.
     */
    @WorkerThread
    public synchronized void loadForUser(long uid) {
        List<Bookmark> list = AppDatabase.getInstance().bookmarkDao().getBookmarks(uid);
        bookmarks.clear();
        bookmarks.addAll(list);
        loadedUid = uid;
        Logger.info(TAG, "loadForUser: " + list.size() + " bookmarks of user " + uid);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addListener(BookmarkListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BookmarkListener listener) {
        listeners.remove(listener);
    }

    /**
     * The user's bookmarks in the book (a remote one by id, a local one by path), newest first.
     */
    @WorkerThread
    public synchronized List<Bookmark> getBookmarks(long uid, long bookId, String path) {
        String bookPath = path == null ? "" : path;
        List<Bookmark> all = uid == loadedUid ? bookmarks : AppDatabase.getInstance().bookmarkDao().getBookmarks(uid);
        List<Bookmark> result = new ArrayList<>();
        for (Bookmark bookmark : all) {
            if (bookmark.bookId == bookId && bookPath.equals(bookmark.path)) {
                result.add(bookmark);
            }
        }
        return result;
    }

    /**
     * Stores the bookmark; false while disabled.
     */
    public boolean add(final Bookmark bookmark) {
        if (!enabled) {
            return false;
        }
        write(new Runnable() {
            @Override
            public void run() {
                bookmark.id = AppDatabase.getInstance().bookmarkDao().insert(bookmark);
                if (bookmark.uid == loadedUid) {
                    bookmarks.add(0, bookmark);
                }
            }
        });
        return true;
    }

    /**
     * Removes the stored bookmarks; false while disabled.
     */
    public boolean remove(final List<Bookmark> removed) {
        if (!enabled) {
            return false;
        }
        write(new Runnable() {
            @Override
            public void run() {
                for (Bookmark bookmark : removed) {
                    AppDatabase.getInstance().bookmarkDao().delete(bookmark.id);
                    for (int i = bookmarks.size() - 1; i >= 0; i--) {
                        if (bookmarks.get(i).id == bookmark.id) {
                            bookmarks.remove(i);
                        }
                    }
                }
            }
        });
        return true;
    }

    private void write(final Runnable write) {
        Schedulers.single().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (BookmarkManager.this) {
                        write.run();
                    }
                } catch (RuntimeException e) {
                    Logger.error(TAG, "write failed", e);
                }
                for (BookmarkListener listener : listeners) {
                    listener.reloadBookmarks();
                }
            }
        });
    }
}
