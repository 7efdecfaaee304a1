package com.syneren.book.user.setting;

import com.syneren.book.base.ui.AdapterItem;

/**
 * A settings row that opens another screen; a row that is not enabled is greyed and does nothing.
 */
public class NextItem implements AdapterItem {
    public String title;
    public boolean enabled;

    public NextItem(String title, boolean enabled) {
        this.title = title;
        this.enabled = enabled;
    }
}
