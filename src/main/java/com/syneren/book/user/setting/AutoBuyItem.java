package com.syneren.book.user.setting;

import com.syneren.book.base.ui.AdapterItem;

/**
 * A book with auto-buy on, as a row of AutoBuyFragment.
 */
public class AutoBuyItem implements AdapterItem {
    public long bookId;
    public String bookName;
    public boolean enabled;

    public AutoBuyItem(long bookId, String bookName, boolean enabled) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.enabled = enabled;
    }
}
