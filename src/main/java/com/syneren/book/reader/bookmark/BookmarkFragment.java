/*
 * Builds the bookmarks tab's rows from BookmarkManager's bookmarks for this fragment's book and
 * user. Each row holds the stored title, the creation time and the position to jump to. Rows keep
 * the manager's newest-first order.
 */
package com.syneren.book.reader.bookmark;

import com.syneren.book.reader.PositionItem;
import com.syneren.book.reader.PositionListFragment;
import com.syneren.book.reader.model.ReadPosition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The catalog's bookmarks tab: the user's bookmarks in the book, newest first, each with the day
 * it was made.
 */
public class BookmarkFragment extends PositionListFragment {

    @Override
    protected List<PositionItem> loadItems(long uid) {
        // A new formatter is made on each load, with a fixed locale, so the date looks the same
        // whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        List<PositionItem> items = new ArrayList<>();
        for (Bookmark bookmark : BookmarkManager.getInstance().getBookmarks(uid, bookId, path)) {
            // For example, a createTime of a quarter past nine in the morning shows as its date
            // followed by "09:15", in 24-hour time.
            items.add(new PositionItem(bookmark.title, format.format(new Date(bookmark.createTime)),
                    new ReadPosition(bookmark.chapterId, bookmark.paragraphIndex, bookmark.elementIndex,
                            bookmark.charIndex), theme));
        }
        return items;
    }
}
