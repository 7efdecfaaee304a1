package com.syneren.book.reader.history;

import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Chapter;

/**
 * Where a user is in a book: one row of `reading_record` per user and book. A remote book is
 * keyed by its id with an empty path, a local one by its path with id 0.
 */
public class ReadingRecord {

    public long uid;
    public long bookId;
    /**
     * Never null: "" for a remote book.
     */
    public String path = "";
    public long chapterId;
    public String chapterTitle;
    public int chapterIndex;
    public int paragraphIndex;
    public int elementIndex;
    public int charIndex;
    /**
     * When the record was last saved, in milliseconds.
     */
    public long updateTime;

    /**
     * A record at the start of the book's first chapter (chapter id 0 when it has none).
     */
    public static ReadingRecord create(long uid, Book book) {
        ReadingRecord record = new ReadingRecord();
        record.uid = uid;
        record.bookId = book.getBookId();
        record.path = book.getPath() == null ? "" : book.getPath();
        if (!book.getChapters().isEmpty()) {
            Chapter first = book.getChapters().get(0);
            record.chapterId = first.getChapterId();
            record.chapterTitle = first.getChapterTitle();
            record.chapterIndex = first.getChapterIndex();
        }
        return record;
    }

    @Override
    public String toString() {
        return "ReadingRecord{uid=" + uid + ", bookId=" + bookId + ", path=" + path
                + ", chapterId=" + chapterId + ", chapterTitle=" + chapterTitle
                + ", chapterIndex=" + chapterIndex + ", paragraphIndex=" + paragraphIndex
                + ", elementIndex=" + elementIndex + ", charIndex=" + charIndex
                + ", updateTime=" + updateTime + '}';
    }
}
