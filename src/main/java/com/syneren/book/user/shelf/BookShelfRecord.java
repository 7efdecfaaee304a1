package com.syneren.book.user.shelf;

/**
 * One book on a user's shelf, a row of the `book_shelf` table. A book from the server is known by
 * bookId with an empty path; a local file by its path with bookId 0. uid is the owner, -1 when
 * nobody is signed in.
 */
public class BookShelfRecord {
    public long uid;
    public long bookId;
    public String bookName;
    /**
     * The file or content Uri of a local book; "" for a book from the server.
     */
    public String path = "";
    /**
     * The cover address.
     */
    public String image;
    /**
     * 0 a local file, 1 a book from the server, 2 a book added from the shelf recommendation.
     */
    public int bookType;
    /**
     * Index of the last chapter of the book when it was last read or added; the sync compares it
     * with the server's to set isUpdate.
     */
    public int lastChapterIdx;
    /**
     * The book has chapters newer than lastChapterIdx.
     */
    public boolean isUpdate;
    /**
     * The author.
     */
    public String auth;
    /**
     * The reading position when the reader last closed the book.
     */
    public long chapterId;
    public int paragraphIndex;
    public int wordIndex;
    public int charIndex;
    /**
     * When the book was added or last read; the shelf shows the latest first.
     */
    public long updateTime;

    public BookShelfRecord() {
    }

    public BookShelfRecord(long bookId, String bookName, String path, String image, int bookType, int lastChapterIdx) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.path = path == null ? "" : path;
        this.image = image;
        this.bookType = bookType;
        this.lastChapterIdx = lastChapterIdx;
    }

    @Override
    public String toString() {
        return "BookShelfRecord{uid=" + uid + ", bookId=" + bookId + ", bookName=" + bookName + ", path=" + path
                + ", bookType=" + bookType + ", lastChapterIdx=" + lastChapterIdx + ", isUpdate=" + isUpdate + '}';
    }
}
