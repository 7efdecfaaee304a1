package com.syneren.book.reader.stats;

/**
 * One spell of reading a chapter, a row of `read_history` until it is uploaded. Uploaded as JSON
 * with these field names.
 */
public class ReadHistory {

    /**
     * The row id; 0 before the row is stored.
     */
    public long id;
    public long uid;
    public long bookId;
    public long chapterId;
    public long startTime;
    public long endTime;

    @Override
    public String toString() {
        return "ReadHistory{id=" + id + ", uid=" + uid + ", bookId=" + bookId + ", chapterId=" + chapterId
                + ", startTime=" + startTime + ", endTime=" + endTime + '}';
    }
}
