/*
 * Holds one book row (id, author, name, description, cover) for a list; the constructor leaves
 * trackingInfo null, so the list that builds the row sets it afterwards.
 */
package com.syneren.book.book.bookstore.filter;

import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.ui.AdapterItem;

/**
 * One book of a filtered or ranked list.
 */
public class ConditionQueryItem implements AdapterItem {
    public int bookId;
    public String author;
    public String name;
    public String desc;
    public String coverUrl;
    public TrackingInfo trackingInfo;

    public ConditionQueryItem(int bookId, String author, String name, String desc, String coverUrl) {
        this.bookId = bookId;
        this.author = author;
        this.name = name;
        this.desc = desc;
        this.coverUrl = coverUrl;
    }
}
