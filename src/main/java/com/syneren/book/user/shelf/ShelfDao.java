package com.syneren.book.user.shelf;

import java.util.List;

/**
 * The `book_shelf` table: the records of every user, keyed by uid, bookId and path.
 */
public interface ShelfDao {

    /**
     * Inserts the record, or replaces the one with the same uid, bookId and path.
     */
    void insert(BookShelfRecord record);

    /**
     * Deletes the records matching each one's uid, bookId and path.
     */
    void delete(List<BookShelfRecord> records);

    /**
     * The user's records, latest first; an empty list when there are none.
     */
    List<BookShelfRecord> getRecords(long uid);

    /**
     * Null when the user has no record of the book.
     */
    BookShelfRecord find(long uid, long bookId, String path);
}
