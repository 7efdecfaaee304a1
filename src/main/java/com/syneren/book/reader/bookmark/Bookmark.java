package com.syneren.book.reader.bookmark;

/**
 * A bookmark: a user's marked position in a book, one row of `bookmark`. A remote book is keyed by
 * its id with an empty path, a local one by its path with id 0.
 */
public class Bookmark {

    /**
     * The row id; 0 before the bookmark is stored.
     */
    public long id;
    public long uid;
    public long bookId;
    public String path = "";
    public long chapterId;
    public int paragraphIndex;
    public int elementIndex;
    public int charIndex;
    /**
     * The start of the marked page's text.
     */
    public String title;
    public long createTime;

    @Override
    public String toString() {
        return "Bookmark{id=" + id + ", uid=" + uid + ", bookId=" + bookId + ", path=" + path
                + ", chapterId=" + chapterId + ", paragraphIndex=" + paragraphIndex
                + ", elementIndex=" + elementIndex + ", charIndex=" + charIndex
                + ", title=" + title + ", createTime=" + createTime + '}';
    }
}
