/*
 * Holds the data for one row of the account list in UserFragment: an icon resource, a title, an
 * optional subtitle, a display value, a divider flag, and a key taken from the string constants
 * below. UserFragment's click handler switches on that key. The fields are package-private, so
 * UserFragment reads key and jumpIntent directly and rewrites value when credits arrive.
 */
package com.syneren.book.user.account;

import android.content.Intent;

import com.syneren.book.base.ui.AdapterItem;

public class AccountItem implements AdapterItem {
    public static final String ABOUT = "about";
    public static final String FEEDBACK = "feedback";
    public static final String BUYED = "buyed";

    public static final String COINS = "coins";
    public static final String HISTORY = "history";

    public static final String BIND = "bind";
    public static final String JUMP = "jump";

    int iconResId;
    String title;
    String subtitle;
    String value;
    boolean showDivider;
    /**
     * Must not be null, because UserFragment switches on it as a String; the constants above are
     * the values it expects.
     */
    String key;
    String description;
    /**
     * Read only for JUMP rows, and neither constructor sets it.
     */
    Intent jumpIntent;

    int position ;

    private String tip ;//书币使用说明

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public AccountItem(int iconResId, String title, String value, boolean showDivider, String key) {
        this.iconResId = iconResId;
        this.title = title;
        this.value = value;
        this.showDivider = showDivider;
        this.key = key;
    }

    public AccountItem(int iconResId, String title, String value,  String subtitle,
            boolean showDivider, String key) {
        this.iconResId = iconResId;
        this.title = title;
        this.value = value;
        this.subtitle = subtitle;
        this.showDivider = showDivider;
        this.key = key;
    }
}
