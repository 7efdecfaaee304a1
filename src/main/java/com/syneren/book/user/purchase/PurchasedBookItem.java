/*
 * Carries one purchased book's id, name, author and cover URL as an adapter row. The fragment
 * builds it from a PurchasedBookBean and reads bookId on click.
 */
package com.syneren.book.user.purchase;

import com.syneren.book.base.ui.AdapterItem;

/**
 * One row of the purchased books list.
 */
public class PurchasedBookItem implements AdapterItem {
    public long bookId;
    public String name;
    public String author;
    public String coverUrl;

    public PurchasedBookItem(long bookId, String name, String author, String coverUrl) {
        this.bookId = bookId;
        this.name = name;
        this.author = author;
        this.coverUrl = coverUrl;
    }
}
