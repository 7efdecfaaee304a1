package com.syneren.book.user.setting.record;

/**
 * A book whose next chapters the user lets the app buy without asking; one per user and book.
 */
public class AutoBuyRecord {
    public long uid;
    public long bookId;
    public String bookName;
}
