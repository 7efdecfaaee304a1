package com.syneren.book.book.download;

/**
 * One option of the batch download screen: buy the next chapterSize locked chapters at
 * discountRate, or (isfreeAndPurchased) download only the chapters that need no buying.
 */
public class DiscountItem {
    public int chapterSize;
    public int discountRate;
    /**
     * The rate as shown, such as "8.5".
     */
    public String mStrDiscount;
    public boolean isfreeAndPurchased;

    public void setFreeAndPurchased(boolean freeAndPurchased) {
        this.isfreeAndPurchased = freeAndPurchased;
    }
}
