/*
 * A yellow variant of DayTheme with its own background, font color, battery icon and theme ID. The
 * inherited header and footer shadows fade from this yellow background to transparent.
 */
package com.syneren.book.reader.setting.theme;

import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

public class YellowTheme extends DayTheme {
    YellowTheme() {
    }

    @Override
    public int backgroundColor() {
        return DimenUtils.getColor(R.color.color_yellow);
    }

    @Override
    public int fontColor() {
        return DimenUtils.getColor(R.color.font_color_yellow);
    }

    @Override
    public int batteryIconRes() {
        return R.drawable.reader_ic_battery_yellow;
    }

    @Override
    public int themeId() {
        return R.id.rb_theme_yellow;
    }
}
