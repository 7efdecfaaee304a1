package com.syneren.book.reader.stats;

/**
 * A remote book in the recent-reads list, one row of `read_track` per book; the list shows the
 * most recently opened first.
 */
public class ReadTrack {

    public long bookId;
    public String author;
    public String bookName;
    public String desc;
    /**
     * The cover's URL.
     */
    public String img;
    /**
     * When the book was last opened, in milliseconds.
     */
    public long time;

    @Override
    public String toString() {
        return "ReadTrack{bookId=" + bookId + ", bookName=" + bookName + ", author=" + author
                + ", time=" + time + '}';
    }
}
