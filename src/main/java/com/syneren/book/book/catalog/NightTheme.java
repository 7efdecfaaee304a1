/*
 * Dark catalog palette that parallels DayTheme. Its color getters resolve white-shade and dark
 * resources through DimenUtils.getColor when called, over a color_black_1a root background, with
 * theme_color_dark marking the current chapter. The drawable getters return the night images.
 * isLightTheme returns false, but ReaderCatalogActivity chooses a black status bar with light
 * icons by checking instanceof NightTheme, so another dark theme gets that only by extending this
 * class.
 */
package com.syneren.book.book.catalog;

import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

public class NightTheme implements CatalogTheme {

    @Override
    public int getHintTextColor() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getSubtitleTextColor() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getVolumeBackgroundColor() {
        return DimenUtils.getColor(R.color.text_color_26);
    }

    @Override
    public int getVolumeTextColor() {
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int getSelectedTextColor()  {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getCurrentTextColor() {
        return DimenUtils.getColor(R.color.theme_color_dark);
    }

    @Override
    public int getDefaultTextColor() {
        // Also used for the word-count text, so in night mode count and title share this color.
        return DimenUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int getDividerColor() {
        return DimenUtils.getColor(R.color.color_white_5);
    }

    @Override
    public int getRootBackgroundColor() {
        return DimenUtils.getColor(R.color.color_black_1a);
    }

    @Override
    public int getPressedColor() {
        return DimenUtils.getColor(R.color.color_white_10);
    }

    @Override
    public int getRedTextColor() {
        return DimenUtils.getColor(R.color.text_color_red);
    }

    @Override
    public int getMutedTextColor() {
        return DimenUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getLockIconRes() {
        return R.drawable.ic_lock_dark;
    }

    @Override
    public int getThemeStyleRes() {
        return R.style.AppTheme_Dialog_FullScreen;
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public int getScrollbarIconRes() {
        return R.drawable.ic_fastscroller_night;
    }

    @Override
    public boolean isShowCover() {
        return false;
    }

    @Override
    public int getDownloadIconRes() {
        return R.drawable.icon_download_chapters_night;
    }

    @Override
    public int getDialogBackgroundRes() {
        return R.drawable.reader_dialog_bg_night;
    }

    @Override
    public int getBookmarkIconRes() {
        return R.drawable.ic_bookmark_small_night;
    }

    /**
     * Returns the resource id, not a resolved color.
     */
    @Override
    public int getSeparatorColorRes() {
        return R.color.color_white_20;
    }
}
