package com.syneren.book.book.choiceness;

import com.syneren.book.base.ui.AdapterItem;

/**
 * The last row of a list, with a closing line of text.
 */
public class FooterItem implements AdapterItem {

    public final String text;

    public FooterItem() {
        this("已经到底了");
    }

    public FooterItem(String text) {
        this.text = text;
    }
}
