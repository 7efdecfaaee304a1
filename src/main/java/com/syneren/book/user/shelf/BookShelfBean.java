package com.syneren.book.user.shelf;

import com.syneren.network.ServiceBean;

/**
 * A book of a shelf list from the server: the user's synced shelf, or the default shelf books.
 */
@ServiceBean
public class BookShelfBean {
    public long bookId;
    public String name;
    public String author;
    public String coverUrl;
    /**
     * Index of the book's last chapter.
     */
    public int lastChapterIdx;
    /**
     * When the book was put on the shelf, in milliseconds.
     */
    public long updateTime;
}
