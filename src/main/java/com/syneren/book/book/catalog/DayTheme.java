/*
 * Light catalog palette. Every color getter resolves its resource through DimenUtils.getColor at
 * call time, with a white root background and theme_color marking the current chapter. The
 * drawable getters return the day images for the lock, fast scroller, download, dialog and
 * bookmark. isLightTheme returns true, and FullScreenDayTheme extends this class, so edits here
 * also change theme code 1.
 */
package com.syneren.book.book.catalog;

import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

public class DayTheme implements CatalogTheme {
    @Override
    public int getHintTextColor() {
        return DimenUtils.getColor(R.color.color_black_60);
    }

    @Override
    public int getSubtitleTextColor() {
        return DimenUtils.getColor(R.color.color_black_60);
    }

    @Override
    public int getVolumeBackgroundColor() {
        return DimenUtils.getColor(R.color.color_black_3);
    }

    @Override
    public int getVolumeTextColor() {
        return DimenUtils.getColor(R.color.color_black_40);
    }

    @Override
    public int getSelectedTextColor() {
        return DimenUtils.getColor(R.color.font_color_day);
    }

    @Override
    public int getCurrentTextColor() {
        return DimenUtils.getColor(R.color.theme_color);
    }

    @Override
    public int getDefaultTextColor() {
        // Used both for unselected chapter titles and for the word-count text in
        // ChapterViewHolder.
        return DimenUtils.getColor(R.color.color_black_40);
    }

    @Override
    public int getDividerColor() {
        return DimenUtils.getColor(R.color.color_black_5);
    }

    @Override
    public int getRootBackgroundColor() {
        return DimenUtils.getColor(R.color.white);
    }

    @Override
    public int getPressedColor() {
        return DimenUtils.getColor(R.color.color_black_10);
    }

    @Override
    public int getRedTextColor() {
        return DimenUtils.getColor(R.color.text_color_red);
    }

    @Override
    public int getMutedTextColor() {
        return DimenUtils.getColor(R.color.text_color_black_40);
    }

    @Override
    public int getLockIconRes() {
        return R.drawable.ic_lock;
    }

    @Override
    public int getThemeStyleRes() {
        return R.style.AppTheme_Dialog_FullScreen;
    }

    @Override
    public boolean isLightTheme() {
        return true;
    }

    @Override
    public int getScrollbarIconRes() {
        return R.drawable.ic_fastscroller;
    }

    /**
     * Both day themes report false here.
     */
    @Override
    public boolean isShowCover() {
        return false;
    }

    @Override
    public int getDownloadIconRes() {
        return R.drawable.icon_download_chapters_day;
    }

    @Override
    public int getDialogBackgroundRes() {
        return R.drawable.reader_dialog_bg;
    }

    @Override
    public int getBookmarkIconRes() {
        return R.drawable.ic_bookmark_small;
    }

    /**
     * Returns the resource id itself rather than a resolved color, unlike the color getters above.
     */
    @Override
    public int getSeparatorColorRes() {
        return R.color.text_color_black_20;
    }
}
