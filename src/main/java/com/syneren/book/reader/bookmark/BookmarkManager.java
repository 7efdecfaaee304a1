package com.syneren.book.reader.bookmark;

import android.support.annotation.WorkerThread;

import com.syneren.android.log.Logger;
import com.syneren.book.common.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bookmarks of the signed-in user, read from the `bookmark` table by loadForUser.
 */
public class BookmarkManager {

    private static final String TAG = "BookmarkManager";
    private static final BookmarkManager INSTANCE = new BookmarkManager();

    private final List<Bookmark> bookmarks = new ArrayList<>();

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
        Logger.info(TAG, "loadForUser: " + list.size() + " bookmarks of user " + uid);
    }
}
