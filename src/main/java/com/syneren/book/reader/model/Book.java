package com.syneren.book.reader.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syneren.book.reader.history.ReadingRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A book open in the reader: its chapters in reading order and the reading record that holds the
 * current position. A remote book is known by its id, a local one by its path; two books are
 * equal when they are the same kind with the same id and path.
 */
public abstract class Book {

    private final List<Chapter> chapters = new ArrayList<>();
    private ReadingRecord readingRecord;
    /**
     * 0 when the book is not being read.
     */
    private long readStartTime;

    /**
     * The server's id of the book; 0 for a book that is not on the server.
     */
    public long getBookId() {
        return 0;
    }

    /**
     * The file of the book; null for a book on the server.
     */
    @Nullable
    public String getPath() {
        return null;
    }

    public abstract String getName();

    public List<Chapter> getChapters() {
        return chapters;
    }

    /**
     * Null when the book has no chapter with this id.
     */
    @Nullable
    public Chapter getChapter(long chapterId) {
        for (Chapter chapter : chapters) {
            if (chapter.getChapterId() == chapterId) {
                return chapter;
            }
        }
        return null;
    }

    /**
     * Null after the last chapter, or when the chapter is not in this book.
     */
    @Nullable
    public Chapter getNextChapter(Chapter chapter) {
        int index = chapters.indexOf(chapter);
        return index < 0 || index + 1 >= chapters.size() ? null : chapters.get(index + 1);
    }

    /**
     * Null before the first chapter, or when the chapter is not in this book.
     */
    @Nullable
    public Chapter getPreviousChapter(Chapter chapter) {
        int index = chapters.indexOf(chapter);
        return index <= 0 ? null : chapters.get(index - 1);
    }

    /**
     * The chapter of the read position; null without a reading record.
     */
    @Nullable
    public Chapter getCurrentChapter() {
        return readingRecord == null ? null : getChapter(readingRecord.chapterId);
    }

    /**
     * The position kept in the reading record, which must be set.
     */
    public ReadPosition getReadPosition() {
        return new ReadPosition(readingRecord.chapterId, readingRecord.paragraphIndex,
                readingRecord.elementIndex, readingRecord.charIndex);
    }

    public ReadingRecord getReadingRecord() {
        return readingRecord;
    }

    public void setReadingRecord(ReadingRecord readingRecord) {
        this.readingRecord = readingRecord;
    }

    public long getReadStartTime() {
        return readStartTime;
    }

    public void setReadStartTime(long readStartTime) {
        this.readStartTime = readStartTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Book other = (Book) o;
        return getBookId() == other.getBookId() && TextUtils.equals(getPath(), other.getPath());
    }

    @Override
    public int hashCode() {
        long bookId = getBookId();
        String path = getPath();
        return 31 * (int) (bookId ^ (bookId >>> 32)) + (path == null ? 0 : path.hashCode());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{bookId=" + getBookId() + ", path=" + getPath()
                + ", name=" + getName() + ", chapters=" + chapters.size() + '}';
    }
}
