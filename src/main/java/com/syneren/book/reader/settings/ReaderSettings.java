package com.syneren.book.reader.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import com.syneren.android.util.AppContext;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.page.PageBuffer;
import com.syneren.book.reader.page.PageDirection;
import com.syneren.book.reader.setting.theme.ReaderTheme;
import com.syneren.book.reader.setting.theme.ThemeType;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The reader's settings: font size, line spacing and margins, the theme (remembering the last day
 * theme for the way back from night), landscape and the auto-read interval, kept in the
 * `reader_settings` preferences; and, for this run only, whether the menu, a panel, a dialog or a
 * popup covers the page and whether auto-read or listening runs. Listeners hear of each change on
 * the thread that made it, the main thread.
 */
public class ReaderSettings {

    /**
     * Opens books and places in them.
     */
    public interface OpenCallback {
        void open(Book book, ReadPosition position);

        void reopenCurrentBook();

        void openPosition(ReadPosition position);
    }

    /**
     * Told of changes to the settings.
     */
    public interface SettingsListener {
        /**
         * The settings were read again; everything that follows from them is redone.
         */
        void onReloadSettings();

        /**
         * The pages are to be laid out again (content changed) or only drawn again.
         */
        void prefetchNearby(boolean contentChanged);

        /**
         * The orientation changed.
         */
        void resetPageLayout();

        void onPageStyleChanged(boolean dayTheme, int pageStyle);

        /**
         * Auto-read or listening started or stopped (or listening paused): the screen is kept on
         * and the pages turn by themselves while it runs.
         */
        void setKeepScreenOn(boolean keepScreenOn);

        /**
         * The page is uncovered (the menu closed) or covered.
         */
        void onVisibilityChanged(boolean visible);
    }

    /**
     * What turns the pages calls on the reader.
     */
    public interface PageListener {
        boolean canTurnPage(PageDirection direction);

        void onTurnStart(PageDirection direction);

        PageBuffer getPage(PageDirection direction);

        void setPageBitmap(Bitmap bitmap, PageDirection direction);

        void setPreviewBitmap(Bitmap bitmap, PageDirection direction);

        int getPageOffset(PageDirection direction);

        boolean isPageEmpty(PageDirection direction);

        void onEmptyPage(PageDirection direction);

        PageBuffer getCurrentPage();

        void onScrollFinished(PageDirection direction);

        void onTouchStart();
    }

    public static final int MIN_FONT_SIZE = 12;
    public static final int MAX_FONT_SIZE = 32;
    public static final int MIN_LINE_SPACING = 0;
    public static final int MAX_LINE_SPACING = 24;

    private static final String PREFS_NAME = "reader_settings";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_LINE_SPACING = "line_spacing";
    private static final String KEY_MARGIN = "margin";
    private static final String KEY_THEME_TYPE = "theme_type";
    private static final String KEY_DAY_THEME_TYPE = "day_theme_type";
    private static final String KEY_LANDSCAPE = "landscape";
    private static final String KEY_AUTO_READ_INTERVAL = "auto_read_interval";

    /**
     * The height above the text for the chapter name, in dp.
     */
    private static final int PAGE_TOP_OFFSET = 36;
    private static final long WAKE_LOCK_TIMEOUT = 10 * 60 * 1000;

    private static final ReaderSettings INSTANCE = new ReaderSettings();

    private final Set<SettingsListener> listeners = new CopyOnWriteArraySet<>();
    private boolean menuShowing;
    private boolean panelShowing;
    private boolean dialogShowing;
    private boolean popupShowing;
    private boolean autoReading;
    private boolean speaking;
    private boolean paused;

    public static ReaderSettings getInstance() {
        return INSTANCE;
    }

    private ReaderSettings() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppContext.getContext().getResources().getDisplayMetrics()));
    }

    public void addListener(SettingsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SettingsListener listener) {
        listeners.remove(listener);
    }

    /**
     * In sp.
     */
    public int getFontSize() {
        return prefs().getInt(KEY_FONT_SIZE, 18);
    }

    public float getFontSizePx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getFontSize(),
                AppContext.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Kept within MIN_FONT_SIZE and MAX_FONT_SIZE; the pages are laid out again.
     */
    public void setFontSize(int fontSize) {
        putInt(KEY_FONT_SIZE, Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, fontSize)));
    }

    /**
     * The space between lines, in dp.
     */
    public int getLineSpacing() {
        return prefs().getInt(KEY_LINE_SPACING, 8);
    }

    public int getLineSpacingPx() {
        return dp(getLineSpacing());
    }

    /**
     * Kept within MIN_LINE_SPACING and MAX_LINE_SPACING; the pages are laid out again.
     */
    public void setLineSpacing(int lineSpacing) {
        putInt(KEY_LINE_SPACING, Math.max(MIN_LINE_SPACING, Math.min(MAX_LINE_SPACING, lineSpacing)));
    }

    /**
     * The space left and right of the text, in dp.
     */
    public int getMargin() {
        return prefs().getInt(KEY_MARGIN, 20);
    }

    public int getMarginPx() {
        return dp(getMargin());
    }

    public void setMargin(int margin) {
        putInt(KEY_MARGIN, Math.max(0, margin));
    }

    private void putInt(String key, int value) {
        if (prefs().getInt(key, Integer.MIN_VALUE) == value) {
            return;
        }
        prefs().edit().putInt(key, value).apply();
        for (SettingsListener listener : listeners) {
            listener.prefetchNearby(true);
        }
    }

    /**
     * The space above the text, in px.
     */
    public int getPageTopOffset() {
        return dp(PAGE_TOP_OFFSET);
    }

    public long getWakeLockTimeout() {
        return WAKE_LOCK_TIMEOUT;
    }

    public ThemeType getThemeType() {
        return themeType(KEY_THEME_TYPE);
    }

    public ReaderTheme getTheme() {
        return getThemeType().getTheme();
    }

    /**
     * The day theme last chosen, to come back to from night.
     */
    public ThemeType getDayThemeType() {
        return themeType(KEY_DAY_THEME_TYPE);
    }

    private static ThemeType themeType(String key) {
        try {
            return ThemeType.valueOf(prefs().getString(key, ThemeType.DAY.name()));
        } catch (IllegalArgumentException e) {
            return ThemeType.DAY;
        }
    }

    /**
     * Recolours the pages; a day theme is remembered as the day theme.
     */
    public void setThemeType(ThemeType type) {
        SharedPreferences.Editor editor = prefs().edit().putString(KEY_THEME_TYPE, type.name());
        if (type != ThemeType.NIGHT) {
            editor.putString(KEY_DAY_THEME_TYPE, type.name());
        }
        editor.apply();
        for (SettingsListener listener : listeners) {
            listener.onPageStyleChanged(type.getTheme().isDay(), type.ordinal());
            listener.prefetchNearby(false);
        }
    }

    public boolean isLandscape() {
        return prefs().getBoolean(KEY_LANDSCAPE, false);
    }

    public void setLandscape(boolean landscape) {
        prefs().edit().putBoolean(KEY_LANDSCAPE, landscape).apply();
        for (SettingsListener listener : listeners) {
            listener.resetPageLayout();
        }
    }

    /**
     * Seconds a page shows while auto-reading.
     */
    public int getAutoReadInterval() {
        return prefs().getInt(KEY_AUTO_READ_INTERVAL, 10);
    }

    /**
     * A running auto-read goes on at the new interval from now.
     */
    public void setAutoReadInterval(int seconds) {
        prefs().edit().putInt(KEY_AUTO_READ_INTERVAL, Math.max(1, seconds)).apply();
        if (autoReading) {
            for (SettingsListener listener : listeners) {
                listener.setKeepScreenOn(true);
            }
        }
    }

    public boolean isAutoReading() {
        return autoReading;
    }

    public void setAutoReading(boolean autoReading) {
        if (this.autoReading == autoReading) {
            return;
        }
        this.autoReading = autoReading;
        for (SettingsListener listener : listeners) {
            listener.setKeepScreenOn(autoReading);
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * The page is covered while the menu shows; clearing the flag closes the menu.
     */
    public void setMenuShowing(boolean menuShowing) {
        if (this.menuShowing == menuShowing) {
            return;
        }
        this.menuShowing = menuShowing;
        if (!menuShowing) {
            panelShowing = false;
        }
        for (SettingsListener listener : listeners) {
            listener.onVisibilityChanged(!menuShowing);
        }
    }

    public boolean isPanelShowing() {
        return panelShowing;
    }

    public void setPanelShowing(boolean panelShowing) {
        this.panelShowing = panelShowing;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    public void setPopupShowing(boolean popupShowing) {
        this.popupShowing = popupShowing;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    /**
     * Listening starts or stops: the screen is kept on and the pages turn as they are read while
     * it runs.
     */
    public void setSpeaking(boolean speaking) {
        if (this.speaking == speaking) {
            return;
        }
        this.speaking = speaking;
        paused = false;
        keepScreenOn(speaking);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Pauses listening, or goes on; the notification's pause button calls it from its service.
     */
    public void togglePause() {
        if (speaking) {
            paused = !paused;
            keepScreenOn(!paused);
        }
    }

    private void keepScreenOn(final boolean keepScreenOn) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SettingsListener listener : listeners) {
                    listener.setKeepScreenOn(keepScreenOn);
                }
            }
        });
    }
}
