package com.syneren.book.reader.bookmark;

import java.util.List;

public interface BookmarkDao {

    /**
     * Every bookmark of the user, newest first; empty, not null, when there is none.
     */
    List<Bookmark> getBookmarks(long uid);

    /**
     * Stores a new bookmark and returns its row id.
     */
    long insert(Bookmark bookmark);

    void delete(long id);
}
