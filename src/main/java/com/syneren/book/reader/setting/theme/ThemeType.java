/*
 * Holds one theme object per constant, created once when the enum loads; getTheme() returns that
 * same object each time.
 */
package com.syneren.book.reader.setting.theme;

public enum ThemeType {
    NIGHT(new NightTheme()),
    DAY(new DayTheme()),
    YELLOW(new YellowTheme()),
    GREEN(new GreenTheme()),
    PINK(new PinkTheme()),
    DARK(new DarkTheme()),
    BROWN_PAPER(new BrownPaperTheme());

    private ReaderTheme style;


    ThemeType(ReaderTheme theme) {
        this.style = theme;
    }

    public ReaderTheme getTheme() {
        return style;
    }

}
