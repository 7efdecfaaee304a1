package com.syneren.book.book.bookstore;

import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.ui.AdapterItem;

/**
 * A named entry of the book store (a rank list, the finished books, ...) that opens linkUrl.
 */
public class BookStoreEntry implements AdapterItem {
    public TrackingInfo stat;
    public String title;
    public String linkUrl;

    public BookStoreEntry(String title, String linkUrl) {
        this.title = title;
        this.linkUrl = linkUrl;
    }
}
