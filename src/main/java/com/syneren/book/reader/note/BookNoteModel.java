package com.syneren.book.reader.note;

/**
 * A note or a mark (a highlight without a note) a user made in a book, one row of `book_note`. It
 * is aligned to the position where the marked text starts. A remote book is keyed by its id with
 * an empty path, a local one by its path with id 0.
 */
public class BookNoteModel {

    /**
     * The row id; 0 before the note is stored.
     */
    public long id;
    public long uid;
    public long bookId;
    public String path = "";
    public long alignChapterId;
    public int alignParagraphIndex;
    public int alignElementIndex;
    public int alignCharIndex;
    /**
     * The marked text.
     */
    public String text;
    /**
     * The note written on it; null for a mark.
     */
    public String content;
    /**
     * True for a mark, false for a note.
     */
    public boolean mark;
    public long createTime;

    public boolean isNote() {
        return !mark;
    }

    @Override
    public String toString() {
        return "BookNoteModel{id=" + id + ", uid=" + uid + ", bookId=" + bookId + ", path=" + path
                + ", alignChapterId=" + alignChapterId + ", alignParagraphIndex=" + alignParagraphIndex
                + ", alignElementIndex=" + alignElementIndex + ", alignCharIndex=" + alignCharIndex
                + ", mark=" + mark + ", createTime=" + createTime + '}';
    }
}
