/*
 * Defines the colors, drawables, dialog style and flags that catalog views are drawn with, so
 * views ask one object instead of branching on day or night. Color getters return resolved color
 * ints and the Res getters return resource ids; getSeparatorColorRes returns a color resource id
 * that the caller still has to resolve.
 */
package com.syneren.book.book.catalog;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public interface CatalogTheme {
    int getHintTextColor();

    int getSubtitleTextColor();

    int getVolumeBackgroundColor();

    int getVolumeTextColor();

    int getSelectedTextColor();

    @ColorInt int getCurrentTextColor();

    int getDefaultTextColor();

    @DrawableRes int getLockIconRes();

    int getDividerColor();

    int getThemeStyleRes();

    int getRootBackgroundColor();

    int getPressedColor();

    boolean isLightTheme();

    int getScrollbarIconRes();

    boolean isShowCover();

    @DrawableRes int getDownloadIconRes();

    int getRedTextColor();

    int getMutedTextColor();

    @DrawableRes int getDialogBackgroundRes();

    int getBookmarkIconRes();

    int getSeparatorColorRes();
}
