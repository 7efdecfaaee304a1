package com.syneren.book.reader.bookmark;

import java.util.List;

public interface BookmarkDao {

    /**
     * Every bookmark of the user, newest first; empty, not null, when there is none.
     */
    List<Bookmark> getBookmarks(long uid);
}
