package com.syneren.book.reader.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syneren.android.util.TimeUtils;
import com.syneren.book.reader.bookmark.Bookmark;
import com.syneren.book.reader.bookmark.BookmarkManager;
import com.syneren.book.reader.history.ReadingRecord;
import com.syneren.book.reader.note.BookNoteModel;
import com.syneren.book.reader.page.PageBuffer;
import com.syneren.book.reader.page.TextPageBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    private final List<Bookmark> bookmarks = new CopyOnWriteArrayList<>();
    private final List<BookNoteModel> notes = new CopyOnWriteArrayList<>();
    private final List<BookNoteModel> marks = new CopyOnWriteArrayList<>();
    private boolean inBookshelf;
    private Note selectedNote;
    private Note pressedNote;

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

    public String getTitle() {
        return getName();
    }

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
     * The chapter after the current one; null at the last.
     */
    @Nullable
    public Chapter getNextChapter() {
        return getNextChapter(getCurrentChapter());
    }

    @Nullable
    public Chapter getPreviousChapter() {
        return getPreviousChapter(getCurrentChapter());
    }

    /**
     * A chapter's share of the book's progress: its length, and at least 1, so each chapter has a
     * place on the progress bar.
     */
    public int getChapterLength(Chapter chapter) {
        return Math.max(1, chapter.getLength());
    }

    /**
     * The progress at the end of the book: all chapters' lengths.
     */
    public int getMaxProgress() {
        int total = 0;
        for (Chapter chapter : chapters) {
            total += getChapterLength(chapter);
        }
        return total;
    }

    public int getWordCount() {
        int total = 0;
        for (Chapter chapter : chapters) {
            total += chapter.getLength();
        }
        return total;
    }

    /**
     * The progress of a position: the lengths of the chapters before it and its place in its own.
     */
    public int getProgress(ReadPosition position) {
        int progress = 0;
        for (Chapter chapter : chapters) {
            if (chapter.getChapterId() == position.chapterId) {
                return progress + Math.min(chapter.getOffset(position), getChapterLength(chapter) - 1);
            }
            progress += getChapterLength(chapter);
        }
        return 0;
    }

    /**
     * The chapter a progress falls in; the last one at the end.
     */
    public Chapter getChapterAt(int progress) {
        for (Chapter chapter : chapters) {
            if (progress < getChapterLength(chapter)) {
                return chapter;
            }
            progress -= getChapterLength(chapter);
        }
        return chapters.get(chapters.size() - 1);
    }

    /**
     * The position a progress falls on.
     */
    public ReadPosition getPositionAt(int progress) {
        Chapter chapter = getChapterAt(progress);
        return chapter.getPositionAt(progress - getProgress(chapter.getStartPosition()));
    }

    /**
     * The title of the position's chapter; null when the book has no such chapter.
     */
    public String getChapterTitle(ReadPosition position) {
        Chapter chapter = getChapter(position.chapterId);
        return chapter == null ? null : chapter.getChapterTitle();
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

    /**
     * Whether the position is on the book's first page.
     */
    public boolean isFirstPage(ReadPosition position) {
        Chapter chapter = position == null ? null : getChapter(position.chapterId);
        return chapter != null && getPreviousChapter(chapter) == null && chapter.isFirstPage(position);
    }

    /**
     * Whether the position is on the book's last page.
     */
    public boolean isLastPage(ReadPosition position) {
        Chapter chapter = position == null ? null : getChapter(position.chapterId);
        return chapter != null && getNextChapter(chapter) == null && chapter.isLastPage(position);
    }

    /**
     * A buffer that draws this book's pages.
     */
    public PageBuffer createPageBuffer() {
        return new TextPageBuffer(this);
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * The bookmarks on the page of the position.
     */
    public List<Bookmark> getBookmarksAt(ReadPosition position) {
        List<Bookmark> result = new ArrayList<>();
        Chapter chapter = getChapter(position.chapterId);
        if (chapter == null) {
            return result;
        }
        int page = chapter.getPageIndex(position);
        for (Bookmark bookmark : bookmarks) {
            ReadPosition marked = new ReadPosition(bookmark.chapterId, bookmark.paragraphIndex,
                    bookmark.elementIndex, bookmark.charIndex);
            if (marked.equals(position) || page >= 0 && chapter.getPageIndex(marked) == page) {
                result.add(bookmark);
            }
        }
        return result;
    }

    public boolean isBookmarked(ReadPosition position) {
        return !getBookmarksAt(position).isEmpty();
    }

    /**
     * Marks the position for the user under the title; the list holds it at once.
     */
    public void addBookmark(long uid, String title, ReadPosition position) {
        Bookmark bookmark = new Bookmark();
        bookmark.uid = uid;
        bookmark.bookId = getBookId();
        bookmark.path = getPath() == null ? "" : getPath();
        bookmark.chapterId = position.chapterId;
        bookmark.paragraphIndex = position.paragraphIndex;
        bookmark.elementIndex = position.elementIndex;
        bookmark.charIndex = position.charIndex;
        bookmark.title = title;
        bookmark.createTime = TimeUtils.now();
        if (BookmarkManager.getInstance().add(bookmark)) {
            bookmarks.add(0, bookmark);
        }
    }

    /**
     * Removes the user's bookmarks on the page of the position.
     */
    public void removeBookmark(long uid, ReadPosition position) {
        List<Bookmark> removed = getBookmarksAt(position);
        if (!removed.isEmpty() && BookmarkManager.getInstance().remove(removed)) {
            bookmarks.removeAll(removed);
        }
    }

    /**
     * The notes in the book (marks are in getMarks).
     */
    public List<BookNoteModel> getNotes() {
        return notes;
    }

    public List<BookNoteModel> getMarks() {
        return marks;
    }

    /**
     * The note shown selected on the page; null for none.
     */
    public Note getSelectedNote() {
        return selectedNote;
    }

    public void setSelectedNote(Note selectedNote) {
        this.selectedNote = selectedNote;
    }

    public Note getPressedNote() {
        return pressedNote;
    }

    public void setPressedNote(Note pressedNote) {
        this.pressedNote = pressedNote;
    }

    public void setShelfState(boolean inBookshelf) {
        this.inBookshelf = inBookshelf;
    }

    public boolean isInBookshelf() {
        return inBookshelf;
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
