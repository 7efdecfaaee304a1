package com.syneren.book.book.search;

import com.syneren.book.base.ui.AdapterItem;

/**
 * A suggested search word for what has been typed (input).
 */
public class SuggestItem implements AdapterItem {
    public String keyword;
    public String input;

    public SuggestItem(String keyword, String input) {
        this.keyword = keyword;
        this.input = input;
    }
}
