package com.syneren.book.book.bookstore;

import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.ui.AdapterItem;

/**
 * A cover and title cell of the book store: a category (linkUrl set) or a book (bookId set).
 */
public class BookStoreCategoryItem implements AdapterItem {
    public TrackingInfo stat;
    public String title;
    public long bookId;
    public String coverUrl;
    /**
     * The route a tap opens; empty for a book, which opens its detail page.
     */
    public String linkUrl;

    public BookStoreCategoryItem(String title, long bookId, String coverUrl, String linkUrl) {
        this.title = title;
        this.bookId = bookId;
        this.coverUrl = coverUrl;
        this.linkUrl = linkUrl;
    }
}
