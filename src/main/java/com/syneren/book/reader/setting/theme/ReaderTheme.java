/*
 * The contract every reader theme fulfils: resolved colors, Android resource IDs and ready
 * Drawables for the page, its shadows and the menus around it. The annotations mark which kind
 * each method returns: @ColorInt is an ARGB value ready to paint, while @ColorRes and @DrawableRes
 * are resource IDs the caller must resolve. Unannotated int methods follow their implementations,
 * which return resolved colors from the color getters and drawable IDs from the icon getters.
 */
package com.syneren.book.reader.setting.theme;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

public interface ReaderTheme {
    /**
     * DayTheme and NightTheme build their header and footer shadow gradients from this value, so
     * it must be a resolved color, not a resource ID.
     */
    int backgroundColor();

    /**
     * Implementations return a cached Drawable, the same object on every call.
     */
    Drawable loadingIcon();

    int fontColor();

    int titleColor();

    int contentColor();

    int fontColorMedium();

    @ColorInt
    int fontColorTertiary();

    int fontColorDisabled();

    int fontColorHint();

    int overlayColor();

    int textColor26();

    int textColorBlack20();

    int colorBlack60();

    int colorBlack40();

    @ColorInt
    int colorText();

    @ColorInt
    int textColorBlack60();

    @ColorInt
    int textColorBlack20Faint();

    @ColorInt
    int textColorRed();

    @ColorInt
    int themeColor();

    @ColorInt
    int colorWhite();

    @ColorInt
    int colorBlack10();

    @ColorInt
    int colorBlack5();

    @ColorInt
    int colorBlack20();

    @ColorInt
    int purchaseCoverTint();

    Drawable horizontalGradient();

    Drawable verticalGradient();

    int accentColor();

    @ColorInt
    int thoughtCountColor();

    @ColorInt
    int hintColor();

    @ColorInt
    int subtitleColor();

    @ColorInt
    int dividerColor();

    @ColorInt
    int iconTintColor();

    @ColorInt
    int pressedColor();

    @ColorInt
    int disabledColor();

    @ColorInt
    int secondaryIconColor();

    @ColorInt
    int contrastColor();

    boolean isDay();

    int brightnessSmallIcon();

    int brightnessLargeIcon();

    int seekBarProgressDrawable();

    int fontSizeIncreaseIcon();

    int fontSizeDecreaseIcon();

    int nextIcon();

    int checkboxIcon();

    int lineSpacingIncreaseIcon();

    int lineSpacingDecreaseIcon();

    Drawable headerShadow();

    Drawable footerShadow();

    @DrawableRes
    int ttsIcon();

    @DrawableRes
    int thoughtCountBackground();

    @DrawableRes
    int closeIcon();

    @ColorRes
    int syncButtonColor();

    @DrawableRes
    int syncButtonBackground();

    /**
     * DayTheme and NightTheme return 0 here, meaning no drawable.
     */
    @DrawableRes
    int pageBackgroundRes();

    int batteryIconRes();

    /**
     * An R.id value, or View.NO_ID in NightTheme.
     */
    int themeId();

    @DrawableRes
    int bottomDividerDrawable();

    @DrawableRes
    int topDividerDrawable();

    int payMenuItemBackground();

    @DrawableRes
    int backIcon();

    @DrawableRes
    int moreIcon();

    @DrawableRes
    int downloadIcon();

    @DrawableRes
    int nightModeIcon();

    int catalogIcon();

    int themeIcon();

    int settingsIcon();

}
