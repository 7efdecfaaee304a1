package com.syneren.book.user.setting;

import com.syneren.book.base.ui.AdapterItem;

/**
 * One start page option; selected marks the stored one.
 */
public class StartPageItem implements AdapterItem {
    public String title;
    public boolean selected;

    public StartPageItem(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }
}
