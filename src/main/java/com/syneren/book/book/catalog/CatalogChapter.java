/*
 * Holds one chapter row of the catalog list: its id, name, word count, price and purchase state,
 * plus the display flags (current, selected, divider, theme) that ChapterViewHolder reads when
 * binding. The locked and free results are computed from price, purchased and the public locked
 * field rather than stored. Changing any of those fields therefore changes what the row shows the
 * next time it is bound.
 */
package com.syneren.book.book.catalog;

import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.reader.model.ReadPosition;

public class CatalogChapter implements AdapterItem{

    /**
     * chapterId
     */
    public long chapterId;

    /**
     * isLocked can only return true while this field is false, so setting it to true makes the
     * chapter show as unlocked whatever its price.
     */
    public boolean locked;

    /**
     * shown next to the chapter name when not zero
     */
    public int wordCount;

    public int index;

    /**
     * chapter name
     */
    private String chapterName;

    private long readTime;

    private boolean current;
    private ReadPosition readPosition;
    private long price;//price>0  不是免费的章节   ==0 免费章节
    private CatalogTheme theme;
    private boolean showDivider;
    private boolean downloaded;
    private boolean purchased; //已购买
    private boolean selected;  //被选中

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Only ever sets the flag to true; call setSelected(false) to clear it.
     */
    public void select() {
        this.selected = true;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * True only when the locked field is false, the price is non-zero and the chapter is not
     * purchased; e.g. price 50, purchased false, locked false gives true, and after
     * setPurchased(true) the same chapter gives false.
     */
    public boolean isLocked() {
        return !locked && price != 0 && !isPurchased();
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Free means zero price or already purchased; unlike isLocked it ignores the locked field, so
     * a chapter with locked true and price 50 is neither free nor locked.
     */
    public boolean isFree() {
        return price == 0 || purchased;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public CatalogTheme getTheme() {
        return theme;
    }

    public void setTheme(CatalogTheme theme) {
        this.theme = theme;
    }

    public void setReadPosition(ReadPosition readPosition) {
        this.readPosition = readPosition;
    }
}
