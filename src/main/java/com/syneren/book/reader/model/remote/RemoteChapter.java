package com.syneren.book.reader.model.remote;

import com.syneren.book.reader.model.Chapter;

/**
 * A chapter from the server's catalog. A chapter with a price above 0 can be read only once the
 * user has bought it (purchased, as the catalog says) or the whole book; locked is set when the
 * server gives no content for it.
 */
public class RemoteChapter extends Chapter {

    private int wordCount;
    private int price;
    private boolean purchased;
    private boolean locked;

    public RemoteChapter(long chapterId, String chapterTitle, int chapterIndex) {
        super(chapterId, chapterTitle, chapterIndex);
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    /**
     * The catalog's word count, known before the text is.
     */
    @Override
    public int getLength() {
        return wordCount > 0 ? wordCount : super.getLength();
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
