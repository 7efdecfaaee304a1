package com.syneren.book.reader.model;

/**
 * One chapter of a book: its id, title and place in the book, and its text once loaded (null
 * until then). The text's lines are the chapter's paragraphs.
 */
public class Chapter {

    private final long chapterId;
    private final String chapterTitle;
    private final int chapterIndex;
    private String content;
    /**
     * 0 when the chapter is not being read.
     */
    private long readStartTime;

    public Chapter(long chapterId, String chapterTitle, int chapterIndex) {
        this.chapterId = chapterId;
        this.chapterTitle = chapterTitle;
        this.chapterIndex = chapterIndex;
    }

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    /**
     * 0 for the book's first chapter.
     */
    public int getChapterIndex() {
        return chapterIndex;
    }

    /**
     * The chapter's first position.
     */
    public ReadPosition getStartPosition() {
        return new ReadPosition(chapterId, 0, 0, 0);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReadStartTime() {
        return readStartTime;
    }

    public void setReadStartTime(long readStartTime) {
        this.readStartTime = readStartTime;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{chapterId=" + chapterId + ", chapterTitle=" + chapterTitle
                + ", chapterIndex=" + chapterIndex + '}';
    }
}
