package com.syneren.book.user.setting;

import com.syneren.book.base.ui.AdapterItem;

/**
 * A shelf book's update notification switch. enabled is the book's own switch; globalEnabled is
 * the global one, without which the book's switch cannot be changed.
 */
public class NotificationItem implements AdapterItem {
    public long bookId;
    public String bookName;
    public boolean enabled;
    public boolean globalEnabled;

    public NotificationItem(long bookId, String bookName, boolean enabled) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.enabled = enabled;
    }
}
