/*
 * A dark-colored DayTheme variant that overrides only the background, font color, battery icon and
 * theme ID. isDay() stays true, and the inherited shadows and faded text shades derive from these
 * two colors.
 */
package com.syneren.book.reader.setting.theme;

import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

public class DarkTheme extends DayTheme {

    DarkTheme() {
    }

    @Override
    public int backgroundColor() {
        return DimenUtils.getColor(R.color.color_dark);
    }


    @Override
    public int fontColor() {
        return DimenUtils.getColor(R.color.font_color_dark);
    }

    @Override
    public int batteryIconRes() {
        return R.drawable.reader_ic_battery_dark;
    }

    @Override
    public int themeId() {
        return R.id.rb_theme_dark;
    }
}
