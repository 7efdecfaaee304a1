/*
 * DayTheme variant used for theme code 1; it overrides only the dialog style.
 */
package com.syneren.book.book.catalog;

import net.hzread.book.R;

public class FullScreenDayTheme extends DayTheme {
    
    @Override
    public int getThemeStyleRes() {
        return R.style.AppTheme_Dialog_FullScreen;
    }
}
