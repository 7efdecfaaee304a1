package com.syneren.book.book.search;

import com.syneren.book.base.ui.AdapterItem;

/**
 * One searched word of the history.
 */
public class HistoryItem implements AdapterItem {
    public String keyword;

    public HistoryItem(String keyword) {
        this.keyword = keyword;
    }
}
