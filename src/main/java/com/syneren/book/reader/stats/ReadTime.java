package com.syneren.book.reader.stats;

/**
 * One spell of reading a remote book, a row of `read_time`.
 */
public class ReadTime {

    /**
     * The row id; 0 before the row is stored.
     */
    public long id;
    /**
     * The day it was saved on, yyyyMMdd.
     */
    public String day;
    public long bookId;
    public long startTime;
    public long endTime;

    @Override
    public String toString() {
        return "ReadTime{id=" + id + ", day=" + day + ", bookId=" + bookId + ", startTime=" + startTime
                + ", endTime=" + endTime + '}';
    }
}
