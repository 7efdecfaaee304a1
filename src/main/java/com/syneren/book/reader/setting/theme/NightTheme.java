/*
 * Night reader palette that implements ReaderTheme directly instead of extending DayTheme, so
 * every color, icon and drawable is spelled out here. Text shades come from fixed white-named
 * color resources, not from an alpha applied to fontColor(), and most icons point at their own
 * _night or _dark resources. Drawables are cached lazily in fields as in DayTheme. ThemeType holds
 * the single instance, so every caller gets the same drawable objects. The shadows derive from
 * backgroundColor().
 */
package com.syneren.book.reader.setting.theme;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

public class NightTheme implements ReaderTheme {
    /**
     * Lazily filled caches that stay null until their getter first runs; after that, each getter
     * returns the same object on every call.
     */
    Drawable horizontalGradient;
    Drawable verticalGradient;
    Drawable topShadow;
    Drawable bottomShadow;
    Drawable loadingDrawable;

    NightTheme() {
    }

    @Override
    public int backgroundColor() {
        // Opaque black. The header and footer shadows start from this value.
        return Color.BLACK;
    }

    @Override
    public Drawable loadingIcon() {
        // Loaded once from the night loading image and reused on later calls.
        if (loadingDrawable == null) {
            loadingDrawable = DimenUtils.getDrawable(R.drawable.icon_reader_loading_night);
        }
        return loadingDrawable;
    }

    @Override
    public int fontColor() {
        // fontColor, contentColor, titleColor and fontColorMedium all return color_white_40 here,
        // so unlike DayTheme there is no separate 60% step between them.
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int overlayColor() {
        return DimenUtils.getColor(R.color.color_black_1a);
    }

    /**
     * The tertiary, disabled and hint shades share color_white_20 instead of deriving an alpha
     * from fontColor().
     */
    @Override
    public int fontColorTertiary() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int contentColor() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int fontColorDisabled() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int titleColor() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int fontColorMedium() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int fontColorHint() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    /**
     * The getters named for black shades map to white-named resources at night, and the mapping is
     * not one-to-one: textColorBlack60 drops to color_white_20, the same as textColorBlack20,
     * while colorBlack60 gets color_white_40.
     */
    @Override
    public int textColor26() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int textColorBlack20() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int colorBlack60() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int colorBlack40() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int colorText() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int textColorBlack60() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int textColorBlack20Faint() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    /**
     * textColorRed and accentColor use the same resources as DayTheme, so these two keep their day
     * values.
     */
    @Override
    public int textColorRed() {
        return DimenUtils.getColor(R.color.text_color_red);
    }

    @Override
    public int themeColor() {
        return DimenUtils.getColor(R.color.theme_color_dark);
    }

    /**
     * Returns color_black_1a, the same resource as overlayColor() and contrastColor().
     */
    @Override
    public int colorWhite() {
        return DimenUtils.getColor(R.color.color_black_1a);
    }

    @Override
    public int colorBlack10() {
        return DimenUtils.getColor(R.color.color_white_10);
    }

    @Override
    public int colorBlack5() {
        return DimenUtils.getColor(R.color.color_white_5);
    }

    @Override
    public int colorBlack20() {
        return DimenUtils.getColor(R.color.color_white_20);
    }


    @Override
    public int purchaseCoverTint() {
        return DimenUtils.getColor(R.color.putchase_cover_tint_dark);
    }

    @Override
    public Drawable horizontalGradient() {
        // Built once as a left-to-right fade from white at alpha 0x19 (25/255, about 10%) to
        // transparent black, the reverse of DayTheme's translucent black edge. Dithering smooths
        // the banding of so faint a gradient.
        if (horizontalGradient == null) {
            horizontalGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0x19ffffff, 0x00000000});
            ((GradientDrawable) horizontalGradient).setGradientType(GradientDrawable.LINEAR_GRADIENT);
            horizontalGradient.setDither(true);
        }
        return horizontalGradient;
    }

    @Override
    public Drawable verticalGradient() {
        // Uses the same white-to-transparent colors as horizontalGradient, running top to bottom.
        if (verticalGradient == null) {
            verticalGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x19ffffff, 0x00000000});
            ((GradientDrawable) verticalGradient).setGradientType(GradientDrawable.LINEAR_GRADIENT);
            verticalGradient.setDither(true);
        }
        return verticalGradient;
    }

    @Override
    public Drawable headerShadow() {
        // Captures backgroundColor() on the first call, so the cached shadow fades from 0xFF000000
        // at the top to 0x00000000 at the bottom.
        if (topShadow == null) {
            int[] color = {backgroundColor(), 0};
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
            ((GradientDrawable) topShadow).setGradientType(GradientDrawable.LINEAR_GRADIENT);
            topShadow.setDither(true);
        }
        return topShadow;
    }

    @Override
    public Drawable footerShadow() {
        // A bottom-to-top mirror of headerShadow with the same black-to-transparent colors.
        if (bottomShadow == null) {
            int[] color = {backgroundColor(), 0};
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, color);
            ((GradientDrawable) bottomShadow).setGradientType(GradientDrawable.LINEAR_GRADIENT);
            bottomShadow.setDither(true);
        }
        return bottomShadow;
    }

    @Override
    public int accentColor() {
        return DimenUtils.getColor(R.color.main_theme_color);
    }

    /**
     * Uses color_black_20, where DayTheme uses color_black_5.
     */
    @Override
    public int thoughtCountColor() {
        return DimenUtils.getColor(R.color.color_black_20);
    }

    @Override
    public int hintColor() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int subtitleColor() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int dividerColor() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int iconTintColor() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    /**
     * Uses color_white_5 while disabledColor uses color_white_20. In DayTheme the two share a
     * single resource.
     */
    @Override
    public int pressedColor() {
        return DimenUtils.getColor(R.color.color_white_5);
    }

    @Override
    public int disabledColor() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int secondaryIconColor() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int contrastColor() {
        return DimenUtils.getColor(R.color.color_black_1a);
    }

    /**
     * Returns false, whereas every theme that extends DayTheme inherits true.
     */
    @Override
    public boolean isDay() {
        return false;
    }

    @Override
    public int brightnessSmallIcon() {
        return R.drawable.reader_ic_brightness_small_night;
    }

    @Override
    public int brightnessLargeIcon() {
        return R.drawable.reader_ic_brightness_large_night;
    }

    @Override
    public int seekBarProgressDrawable() {
        return R.drawable.reader_seek_bar_progress_drawable_night;
    }

    @Override
    public int fontSizeIncreaseIcon() {
        return R.drawable.ic_fontsize_increase_dark;
    }

    @Override
    public int fontSizeDecreaseIcon() {
        return R.drawable.ic_fontsize_decrease_dark;
    }

    @Override
    public int nextIcon() {
        return R.drawable.ic_next_night;
    }

    @Override
    public int checkboxIcon() {
        return R.drawable.reader_ic_checkbox_default_night;
    }

    @Override
    public int lineSpacingIncreaseIcon() {
        return R.drawable.reader_ic_line_spacing_increase_night;
    }

    @Override
    public int lineSpacingDecreaseIcon() {
        return R.drawable.reader_ic_line_spacing_decrease_night;
    }

    @Override
    public int ttsIcon() {
        return R.drawable.reader_ic_tts_night;
    }

    @Override
    public int closeIcon() {
        return R.drawable.ic_close_dark;
    }

    @Override
    public int thoughtCountBackground() {
        return R.drawable.bg_thought_count_dark;
    }

    @Override
    public int syncButtonColor() {
        return R.color.color_btn_reader_sync_night;
    }

    @Override
    public int syncButtonBackground() {
        return R.drawable.bg_btn_reader_sync_night;
    }


    /**
     * 0 is never a valid resource ID. As in DayTheme, no page image is given, only a background
     * color.
     */
    @Override
    public int pageBackgroundRes() {
        return 0;
    }

    @Override
    public int batteryIconRes() {
        return R.drawable.reader_ic_battery_night;
    }

    @Override
    public int themeId() {
        // Unlike the other themes, night has no R.id to report.
        return View.NO_ID;
    }


    /**
     * The top and bottom dividers share one night menu background.
     */
    @Override
    public int bottomDividerDrawable() {
        return R.drawable.bg_reader_menu_night;
    }

    @Override
    public int topDividerDrawable() {
        return R.drawable.bg_reader_menu_night;
    }

    @Override
    public int payMenuItemBackground() {
        return R.drawable.reader_menu_item_bg_night;
    }


    @Override
    public int backIcon() {
        return R.drawable.reader_ic_back_night;
    }

    @Override
    public int moreIcon() {
        return R.drawable.ic_more_dark;
    }

    @Override
    public int downloadIcon() {
        return R.drawable.ic_download_dark;
    }

    /**
     * Points at a resource named for day mode, the counterpart of DayTheme's ic_mode_night.
     */
    @Override
    public int nightModeIcon() {
        return R.drawable.reader_ic_mode_day;
    }

    @Override
    public int catalogIcon() {
        return R.drawable.reader_ic_catalog_night;
    }

    @Override
    public int themeIcon() {
        return R.drawable.reader_ic_theme_night;
    }

    @Override
    public int settingsIcon() {
        return R.drawable.reader_ic_settings_night;
    }

}
