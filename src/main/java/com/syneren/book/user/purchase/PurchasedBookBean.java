/*
 * Holds one purchased book as the list request returns it, before it becomes a row.
 */
package com.syneren.book.user.purchase;

import com.syneren.network.ServiceBean;

/**
 * One book of /user/purchased-book/list.
 */
@ServiceBean
public class PurchasedBookBean {
    public long bookId;
    public String name;
    public String author;
    public String coverUrl;
}
