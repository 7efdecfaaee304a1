package com.syneren.book.util.prefs;

import android.content.Context;

/**
 * The flag MainActivity sets when the user changes the main tab, in SharedPreferences
 * ("tab_prefs"). The tab index itself is not stored.
 */
public class TabPrefs {

    private static final String PREFS_NAME = "tab_prefs";
    private static final String KEY_TAB_CHANGED = "tab_changed";

    public static void save(Context context, boolean tabChanged) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_TAB_CHANGED, tabChanged)
                .apply();
    }
}
