package com.syneren.book.reader.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One chapter of a book: its id, title and place in the book, and its text once loaded (null
 * until then). The text's lines are the chapter's paragraphs. Once laid out, it has pages; a page
 * runs from its start position to the next page's. Loading and layout hold the chapter's lock.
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
    private final ReentrantLock lock = new ReentrantLock();
    private volatile boolean cached;
    /**
     * Replaced whole by each layout, so a reader on another thread sees one layout or the other.
     */
    private volatile List<Page> pages = Collections.emptyList();
    private final List<ReadPosition> notePositions = new ArrayList<>();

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

    public String getName() {
        return chapterTitle;
    }

    /**
     * The chapter of the position, this chapter's when there is none.
     */
    public long getChapterId(ReadPosition position) {
        return position == null ? chapterId : position.chapterId;
    }

    /**
     * The chapter's length in characters; 0 until its text is loaded.
     */
    public int getLength() {
        return content == null ? 0 : content.length();
    }

    /**
     * The characters of the text before the position, paragraph breaks left out.
     */
    public int getOffset(ReadPosition position) {
        if (content == null || position.chapterId != chapterId) {
            return 0;
        }
        String[] paragraphs = content.split("\n");
        int offset = 0;
        for (int i = 0; i < paragraphs.length && i < position.paragraphIndex; i++) {
            offset += paragraphs[i].length();
        }
        if (position.paragraphIndex < paragraphs.length) {
            offset += Math.min(position.elementIndex, paragraphs[position.paragraphIndex].length());
        }
        return Math.min(offset, getLength());
    }

    /**
     * The position after the given number of characters of the text; the chapter's start until
     * its text is loaded.
     */
    public ReadPosition getPositionAt(int offset) {
        if (content == null) {
            return getStartPosition();
        }
        String[] paragraphs = content.split("\n");
        for (int i = 0; i < paragraphs.length; i++) {
            if (offset < paragraphs[i].length() || i == paragraphs.length - 1) {
                return new ReadPosition(chapterId, i, Math.max(0, Math.min(offset, paragraphs[i].length())), 0);
            }
            offset -= paragraphs[i].length();
        }
        return getStartPosition();
    }

    public boolean isOtherChapter(long chapterId) {
        return this.chapterId != chapterId;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /**
     * Whether the text is loaded and laid out.
     */
    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * Empty until the chapter is laid out.
     */
    public List<Page> getPages() {
        return pages;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    /**
     * The positions where the chapter's notes start.
     */
    public List<ReadPosition> getNotePositions() {
        return notePositions;
    }

    /**
     * The index of the page the position is on; -1 when it is in another chapter or the chapter
     * is not laid out.
     */
    public int getPageIndex(ReadPosition position) {
        List<Page> pages = this.pages;
        if (position == null || position.chapterId != chapterId || pages.isEmpty()) {
            return -1;
        }
        int index = 0;
        while (index + 1 < pages.size() && pages.get(index + 1).getStartPosition().compareTo(position) <= 0) {
            index++;
        }
        return index;
    }

    /**
     * The start of the page at the index, kept within the pages; the chapter's start when it is
     * not laid out.
     */
    public ReadPosition getPagePosition(int index) {
        List<Page> pages = this.pages;
        if (pages.isEmpty()) {
            return getStartPosition();
        }
        return pages.get(Math.max(0, Math.min(index, pages.size() - 1))).getStartPosition();
    }

    public boolean isFirstPage(ReadPosition position) {
        return getPageIndex(position) <= 0;
    }

    /**
     * True too when the chapter is not laid out.
     */
    public boolean isLastPage(ReadPosition position) {
        return getPageIndex(position) >= pages.size() - 1;
    }

    public ReadPosition getFirstPagePosition() {
        return getPagePosition(0);
    }

    /**
     * The start of the last page; before layout a position past every paragraph, which falls on
     * the last page once the chapter is laid out.
     */
    public ReadPosition getLastPagePosition() {
        List<Page> pages = this.pages;
        if (pages.isEmpty()) {
            return new ReadPosition(chapterId, Integer.MAX_VALUE, 0, 0);
        }
        return pages.get(pages.size() - 1).getStartPosition();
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
