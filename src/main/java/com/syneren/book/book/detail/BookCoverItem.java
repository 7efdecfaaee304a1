/*
 * Carries one book for a list of covers: its cover image address, id, name and TrackingInfo, all
 * passed to the constructor and held in public mutable fields.
 */
package com.syneren.book.book.detail;

import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.ui.AdapterItem;

/**
 * A book shown by its cover and name.
 */
public class BookCoverItem implements AdapterItem {
    public String coverUrl;
    public long bookId;
    public String name;
    public TrackingInfo trackingInfo;

    public BookCoverItem(String coverUrl, long bookId, String name, TrackingInfo trackingInfo) {
        this.coverUrl = coverUrl;
        this.bookId = bookId;
        this.name = name;
        this.trackingInfo = trackingInfo;
    }
}
