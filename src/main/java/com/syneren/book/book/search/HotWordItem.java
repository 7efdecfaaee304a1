package com.syneren.book.book.search;

import com.syneren.book.base.ui.AdapterItem;

import java.util.List;

/**
 * The hot search words, shown together as labels in one row.
 */
public class HotWordItem implements AdapterItem {
    public List<String> keywords;

    public HotWordItem(List<String> keywords) {
        this.keywords = keywords;
    }
}
