/*
 * Maps a theme code to a new CatalogTheme on every call: 1 gives FullScreenDayTheme, 2 gives
 * NightTheme, and any other value, including 0 or a negative, gives DayTheme.
 */
package com.syneren.book.book.catalog;

public abstract class CatalogThemeFactory {

    public static CatalogTheme create(int currentTheme) {
        CatalogTheme theme;
        switch (currentTheme) {
            case 1:
                theme = new FullScreenDayTheme();
                break;
            case 2:
                theme = new NightTheme();
                break;
            default:
                theme = new DayTheme();
                break;
        }
        return theme;
    }
}
