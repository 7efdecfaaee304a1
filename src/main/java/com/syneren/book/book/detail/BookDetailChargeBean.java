package com.syneren.book.book.detail;

import com.syneren.network.ServiceBean;

/**
 * A book's details with its price, as /system/book/detail answers them.
 */
@ServiceBean
public class BookDetailChargeBean {
    public long id;
    public String name;
    public String author;
    public String coverUrl;
    public int wordCount;
    /**
     * "finished" or "updating".
     */
    public String endStatus;
    public String latestChapterTitle;
    public String introduction;
    public String shortDesc;
    /**
     * Copyright and other notes; empty for none.
     */
    public String moreInfo;
    /**
     * "up" while the book is on sale.
     */
    public String shelfStatus;
    public String originPriceString;
    public String discountPriceString;
    /**
     * "free", "by_book" or "by_chapter".
     */
    public String payType;
    /**
     * "limited_free", "limited_discount" or empty.
     */
    public String discountType;
    /**
     * Percent of the price to pay, 1 to 99; 0 or 100 for no discount.
     */
    public int discountRate;
    /**
     * Price of the whole book in coins.
     */
    public int totalPrice;
    public int lastChapterInBookIdx;
    public boolean buyDisabled;
}
