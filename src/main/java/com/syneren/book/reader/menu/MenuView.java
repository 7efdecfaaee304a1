/*
 * Shows the reader's overlay menu: a top bar, a chapter seek bar with previous and next buttons, a
 * bottom row of catalog, theme, settings, day/night and text-to-speech items, plus theme, settings
 * and auto-read panels and a "more" float menu. show() resets the panels through applyTheme and
 * then fills the title, chapter name, progress and bookmark label from the book of the
 * ReaderControl given to setReader. hide() runs queued tasks, hides the view and notifies the
 * dismiss listener and the reader. Every click and seek bar event comes to this view's own onClick
 * and seek bar callbacks. Colours come from the ReaderSettings singleton's current theme, which
 * updateTheme reapplies to every child and to the hosting activity's window.
 */
package com.syneren.book.reader.menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneren.android.util.WindowUtils;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.book.catalog.ReaderCatalogActivity;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.base.push.notification.NotificationHelper;
import com.syneren.book.base.stats.Analytics;
import com.syneren.android.log.Logger;
import com.syneren.book.reader.ReaderTopBar;
import com.syneren.book.reader.setting.theme.DayTheme;
import com.syneren.book.reader.setting.theme.NightTheme;
import com.syneren.book.reader.setting.theme.ReaderTheme;
import com.syneren.book.reader.setting.theme.ThemeType;
import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.reader.ReaderControl;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.remote.RemoteBook;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.view.OrientationLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hzread.book.R;

/**
 * The view listens to its own children's clicks and to the progress seek bar, so every action is
 * dispatched from onClick and the three seek bar callbacks below.
 */
public class MenuView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Id for the voice plugin download notification; posting and cancelling use the same id, so
     * each progress update replaces the one notification.
     */
    private final int notificationId = 101;
    float scrollOffset = 0;

    /**
     * Supplied by setReader and passed on to the auto-read and settings panels; null until then,
     * which the guarded methods below log and return on.
     */
    private ReaderControl reader;
    private TextView chapterName;
    private TextView previousChapterView;
    private TextView nextChapterView;
    private SeekBar progressBar;
    private View topBarLayout;
    private ReaderTopBar topBar;
    private View floatMenu;
    private TextView addToBookshelfView;
    private TextView bookDetailView;
    private TextView bookMarkView;
    private TextView bookMarkDetailView;


    private ImageView catalogIcon;
    private TextView catalogText;
    private ImageView themeIcon;
    private TextView themeText;
    private ImageView modeIcon;
    private TextView modeText;
    private ImageView settingsIcon;
    private TextView settingsText;
    private ImageView ttsIcon;
    private TextView ttsText;
    private OrientationLinearLayout bottomMenu;
    private LinearLayout menuItems;

    /**
     * Sub-panels that replace the bottom item row when opened; applyTheme hides all of them on
     * each show.
     */
    private ThemeMenu themeMenu;
    private SettingMenu settingMenu;
    private AutoReadMenu autoReadMenu;

    /**
     * Optional callbacks, called from show() and hide() respectively.
     */
    private ShowListener showListener;
    private DismissListener dismissListener;
    /**
     * Dialogs that onDetachedFromWindow dismisses when they are non-null.
     */
    private Dialog dialog;
    private Dialog secondaryDialog;

    /**
     * Tasks that clearPendingTasks runs right away and then drops, on hide and when the theme
     * panel opens.
     */
    private List<PendingTask> pendingTasks = new ArrayList<>(4);

    /**
     * Pairs a runnable with the view it was posted to, so it can be run early and its queued
     * posting withdrawn.
     */
    private static class PendingTask {
        View view;
        Runnable task;

        /**
         * Runs the task at once, then removes it from the view's queue so the same runnable does
         * not run a second time later.
         */
        public void run() {
            if (task != null) {
                task.run();
            }
            view.removeCallbacks(task);
        }
    }

    /**
     * Both constructors go through initViews, so a menu created in code is wired the same way as
     * one inflated from XML.
     */
    public MenuView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        // Inflating with this view as the root puts the layout's children directly inside it,
        // which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.reader_menu_view, this);
        chapterName = (TextView) findViewById(R.id.tv_chapter_name);
        previousChapterView = (TextView) findViewById(R.id.tv_previous_chapter);
        nextChapterView = (TextView) findViewById(R.id.tv_next_chapter);
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        previousChapterView.setOnClickListener(this);
        nextChapterView.setOnClickListener(this);
        topBarLayout = findViewById(R.id.ll_top_bar);

        topBar = (ReaderTopBar) findViewById(R.id.top_bar);
        // The back button's click comes to onClick, where the iv_back case hides the menu and
        // forwards a back press to the activity.
        topBar.setOnBackClickListener(this);
        floatMenu = findViewById(R.id.float_menu);
        addToBookshelfView = (TextView) findViewById(R.id.tv_add_to_bookshelf);
        bookDetailView = (TextView) findViewById(R.id.tv_book_detail);
        bookMarkView = (TextView) findViewById(R.id.tv_book_mark);
        bookMarkDetailView = (TextView) findViewById(R.id.tv_book_mark_detail);
        bottomMenu = (OrientationLinearLayout) findViewById(R.id.bottom_menu);
        menuItems = (LinearLayout) findViewById(R.id.ll_menu_items);
        themeMenu = (ThemeMenu) findViewById(R.id.theme_menu);
        settingMenu = (SettingMenu) findViewById(R.id.setting_menu);
        autoReadMenu = (AutoReadMenu) findViewById(R.id.auto_read_menu);

        bookDetailView.setOnClickListener(this);
        addToBookshelfView.setOnClickListener(this);
        bookMarkView.setOnClickListener(this);
        bookMarkDetailView.setOnClickListener(this);

        findViewById(R.id.ll_catalog).setOnClickListener(this);
        findViewById(R.id.ll_tts).setOnClickListener(this);
        findViewById(R.id.ll_theme).setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);
        findViewById(R.id.ll_mode).setOnClickListener(this);
        catalogIcon = (ImageView) findViewById(R.id.iv_catalog);
        catalogText = (TextView) findViewById(R.id.tv_catalog);
        ttsIcon = (ImageView) findViewById(R.id.iv_tts);
        ttsText = (TextView) findViewById(R.id.tv_tts);
        themeIcon = (ImageView) findViewById(R.id.iv_theme);
        themeText = (TextView) findViewById(R.id.tv_theme);
        settingsIcon = (ImageView) findViewById(R.id.iv_settings);
        settingsText = (TextView) findViewById(R.id.tv_settings);
        modeText = (TextView) findViewById(R.id.tv_mode);
        modeIcon = (ImageView) findViewById(R.id.iv_mode);
        // A tap on the menu's own area, outside any child that handles the click, closes the menu.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        // Runs last because updateTheme touches nearly every field found above; calling it earlier
        // would dereference views not yet looked up.
        updateTheme();
    }

    /**
     * Works on a copy, walking it from the end, so a task that changes pendingTasks while running
     * cannot disturb the loop; the real list is cleared afterwards.
     */
    private void clearPendingTasks() {
        List<PendingTask> tasks = new ArrayList<>(pendingTasks);
        for (int i = tasks.size() - 1; i >= 0; i--) {
            PendingTask task = tasks.get(i);
            task.run();
            tasks.remove(i);
        }
        pendingTasks.clear();
    }

    /**
     * A tap while the float menu is open only closes it. Otherwise a day theme switches to NIGHT
     * and a night theme goes back to the day theme type ReaderSettings stored, so the earlier day
     * variant returns.
     */
    private void toggleTheme() {
        if (floatMenu.getVisibility() == View.VISIBLE) {
            floatMenu.setVisibility(GONE);
            return;
        }

        ReaderTheme theme = ReaderSettings.getInstance().getTheme();
        String themeStr = "";
        if (theme instanceof DayTheme) {
            themeStr = "day_theme";
            ReaderSettings.getInstance().setThemeType(ThemeType.NIGHT);
        } else if (theme instanceof NightTheme) {
            themeStr = "night_theme";
            ThemeType originalThemeType = ReaderSettings.getInstance().getDayThemeType();
            ReaderSettings.getInstance().setThemeType(originalThemeType);
        }
        // An empty themeStr means the theme was neither DayTheme nor NightTheme; then no theme
        // type was set and only a warning is logged, but the views are still repainted.
        if (!TextUtils.isEmpty(themeStr)){
            Map<String, String> attrs = new HashMap<String, String>();
            attrs.put("theme", themeStr);
            Analytics.trackEvent("click_change_theme_in_reader_setting", attrs);
        }else{
            Logger.warn("error in get theme str");
        }
        updateTheme();
    }


    /**
     * show the setting panel
     */
    private void showSettings() {
        // As with the theme toggle, the first tap only closes an open float menu.
        if (floatMenu.getVisibility() == View.VISIBLE) {
            floatMenu.setVisibility(GONE);
            return;
        }
        // The settings panel takes the place of the item row while the top bar stays visible.
        menuItems.setVisibility(View.GONE);
        topBarLayout.setVisibility(View.VISIBLE);
        settingMenu.setVisibility(View.VISIBLE);
    }

    /**
     * show the theme panel
     */
    private void showThemeMenu() {
        if (floatMenu.getVisibility() == View.VISIBLE) {
            floatMenu.setVisibility(GONE);
            return;
        }
        // Queued tasks run before the theme panel appears, which showSettings does not do.
        clearPendingTasks();
        menuItems.setVisibility(View.GONE);
        themeMenu.setVisibility(View.VISIBLE);
        topBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the other panels, this one hides the top bar too; show() calls it whenever
     * auto-reading is on, so that mode shows only the auto-read controls.
     */
    private void showAutoReadMenu() {
        menuItems.setVisibility(View.GONE);
        topBarLayout.setVisibility(View.GONE);
        autoReadMenu.setVisibility(View.VISIBLE);
    }

    /**
     * The catalog flag is passed straight on: the bookmark-detail item opens with true and the
     * catalog item with false.
     */
    private void openCatalog(boolean catalog) {
        if (reader == null) {
            Logger.info("catalog: mReader == null");
            return;
        }
        Book book = reader.getBook();
        if (book == null) {
            Logger.info("catalog: book == null");
            return;
        }
        Chapter currentChapter = book.getCurrentChapter();

        // The theme code is 1 for DayTheme and 2 for any other theme.
        int theme;
        if (ReaderSettings.getInstance().getTheme() instanceof DayTheme) {
            theme = 1;
        } else {
            theme = 2;
        }

        int wordCount = book.getWordCount();
        // With no current chapter, -1 is passed as the chapter id.
        long chapterId = currentChapter == null ? -1 : currentChapter.getChapterId(book.getReadPosition());
        ReaderCatalogActivity.start(getContext(), chapterId, theme, wordCount,
                2, book, catalog);
        // The menu closes only after the catalog activity has been started.
        hide();
    }

    /**
     * Hides first, so the menu closes even when there is no reader or book to open.
     */
    private void openBookDetail() {
        hide();
        if (reader == null) {
            Logger.info("bookDetail: mReader == null");
            return;
        }
        Book book = reader.getBook();
        if (book == null) {
            Logger.info("bookDetail: book == null");
            return;
        }
        // Only a RemoteBook has a book id; for any other book the tap just closes the menu.
        if (book instanceof RemoteBook) {
            long bookId = ((RemoteBook) book).getBookId();
            BookDetailActivity.start(getContext(), bookId, "MenuView");
        }
    }

    /**
     * Closes the menu first, then flips the bookmark at the current page based on hasBookmark; the
     * add/remove label is refreshed on the next show().
     */
    private void toggleBookMark() {
        hide();
        if (reader == null) {
            Logger.info("bookDetail: mReader == null");
            return;
        }
        Book book = reader.getBook();
        if (book == null) {
            Logger.info("bookDetail: book == null");
            return;
        }
        if (reader.hasBookmark()) {
            reader.removeBookmark();
        } else {
            reader.addBookmark();
        }
    }

    /**
     * After adding, the text colour is recomputed from the item's enabled state, which
     * showFloatMenu sets from book.isInBookshelf().
     */
    private void addToBookshelf() {
        hide();
        reader.addToBookshelf("reader_menu_more");
        ToastUtil.showShort("已加入书架");
        updateAddToBookshelfColor();
    }


    /**
     * Also passes this view to the settings panel, so that panel can reach the menu.
     */
    public void setReader(ReaderControl reader) {
        this.reader = reader;
        autoReadMenu.setReader(reader);
        settingMenu.setReader(reader);
        settingMenu.setMenuView(this);
    }

    /**
     * Repaints the panel backgrounds from the current theme, then resets the layout so every show
     * starts with only the item row and top bar visible and all panels closed.
     */
    private void applyTheme() {
        topBarLayout.setBackgroundResource(ReaderSettings.getInstance().getTheme().bottomDividerDrawable());
        bottomMenu.setBackgroundResource(ReaderSettings.getInstance().getTheme().topDividerDrawable());
        floatMenu.setBackgroundResource(ReaderSettings.getInstance().getTheme().payMenuItemBackground());
        themeMenu.setBackgroundColor(ReaderSettings.getInstance().getTheme().overlayColor());
        settingMenu.setBackgroundColor(ReaderSettings.getInstance().getTheme().overlayColor());
        autoReadMenu.setBackgroundColor(ReaderSettings.getInstance().getTheme().overlayColor());
        //hide first
        floatMenu.setVisibility(GONE);
        themeMenu.setVisibility(GONE);
        settingMenu.setVisibility(GONE);
        autoReadMenu.setVisibility(GONE);
        menuItems.setVisibility(VISIBLE);
        topBarLayout.setVisibility(VISIBLE);
        updateTheme();
    }

    /**
     * Chooses by this view's own visibility flag.
     */
    public void toggle() {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Order matters: applyTheme resets the panels before the listener runs and before the reader
     * data is filled in. Each early return leaves the menu shown with the defaults applied so far.
     */
    public void show() {
        Analytics.trackEvent("click_reader_to_show_menu");
        setVisibility(VISIBLE);
        applyTheme();
        if (showListener != null) {
            showListener.onShow(this);
        }

        if (reader == null) {
            Logger.warn("show: mReader == null");
            return;
        }
        reader.onMenuShown();
        Book book = reader.getBook();
        if (book == null) {
            Logger.warn("show: book == null");
            return;
        }
        topBar.setTitle(book.getTitle());
        // Set on every show; a tap on "more" opens the float menu.
        topBar.setOnMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.trackEvent("click_reader_menu_more");
                showFloatMenu();
            }
        });
        if (ReaderSettings.getInstance().isAutoReading()) {
            showAutoReadMenu();
        }

        Chapter currentChapter = book.getCurrentChapter();
        if (currentChapter == null) {
            Logger.warn("onShow: currentChapter == null");
            return;
        }

        // Chapter name and seek bar come from the book's current read position.
        updateChapterName(currentChapter.getName(),
                book.getChapterTitle(book.getReadPosition()));
        progressBar.setMax(book.getMaxProgress());
        progressBar.setProgress(book.getProgress(book.getReadPosition()));
        // Set after setProgress, so on the first show that programmatic change does not reach
        // onProgressChanged; on later shows the listener from the previous show is already
        // attached.
        progressBar.setOnSeekBarChangeListener(this);
        // The label offers removal when the current position already has a bookmark, otherwise
        // adding one.
        bookMarkView.setText(reader.hasBookmark() ? "删除书签" : "添加书签");
    }

    /**
     * Fills the float menu: the detail item is shown only for a RemoteBook, which is false when
     * the book is null.
     */
    private void showFloatMenu() {
        Book book = reader.getBook();
        floatMenu.setVisibility(View.VISIBLE);
        floatMenu.setBackgroundResource(ReaderSettings.getInstance().getTheme().payMenuItemBackground());
        if (book instanceof RemoteBook) {
            bookDetailView.setVisibility(View.VISIBLE);
        } else {
            bookDetailView.setVisibility(View.GONE);
        }
        // With no book the bookshelf item is hidden; otherwise it is disabled and dimmed once the
        // book is already on the bookshelf.
        if (book == null) {
            addToBookshelfView.setVisibility(View.GONE);
        } else {
            addToBookshelfView.setVisibility(View.VISIBLE);
            boolean inBookshelf = book.isInBookshelf();
            addToBookshelfView.setText(inBookshelf ? R.string.in_bookshelf : R.string.add_to_bookshelf);
            addToBookshelfView.setEnabled(!inBookshelf);
            updateAddToBookshelfColor();
        }
    }

    /**
     * Hands the listener to the top bar.
     */
    public void setTopBarClickListener(OnClickListener onClickListener) {
        this.topBar.setOnTopBarClickListener(onClickListener);
    }

    /**
     * Hides the menu; returns true if the float, theme or setting menu was showing.
     */
    public boolean hide() {
        clearPendingTasks();
        if (getVisibility() == GONE) {
            return false;
        }
        boolean hasMenuShowing = isVisible(floatMenu) || isVisible(themeMenu)
                || isVisible(settingMenu);

        setVisibility(GONE);

        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
        if (reader != null) {
            reader.onMenuHidden();
        }
        return hasMenuShowing;
    }

    /**
     * Reads only the view's own visibility flag, not whether its parents are shown.
     */
    private boolean isVisible(View view) {
        return view.getVisibility() == VISIBLE;
    }

    /**
     * Repaints icons and text colours of every menu child from the current theme and asks each
     * sub-panel and the top bar to do the same.
     */
    public void updateTheme() {
        topBar.updateTheme();

        ReaderTheme theme = ReaderSettings.getInstance().getTheme();
        catalogIcon.setImageResource(theme.catalogIcon());
        catalogText.setTextColor(theme.textColor26());
        themeIcon.setImageResource(theme.themeIcon());
        ttsIcon.setImageResource(theme.ttsIcon());
        themeText.setTextColor(theme.textColor26());
        ttsText.setTextColor(theme.textColor26());
        settingsIcon.setImageResource(theme.settingsIcon());
        settingsText.setTextColor(theme.textColor26());
        modeIcon.setImageResource(theme.nightModeIcon());
        modeText.setTextColor(theme.textColor26());
        // The mode label names the mode a tap would switch to: the day label under the night
        // theme, the night label otherwise.
        if (theme instanceof NightTheme) {
            modeText.setText("日间");
        } else {
            modeText.setText("夜间");
        }

        updateAddToBookshelfColor();

        bookDetailView.setTextColor(theme.textColor26());
        bookMarkView.setTextColor(theme.textColor26());
        bookMarkDetailView.setTextColor(theme.textColor26());

        themeMenu.updateTheme();
        settingMenu.updateTheme();
        autoReadMenu.updateTheme();
        topBarLayout.setBackgroundResource(theme.bottomDividerDrawable());
        bottomMenu.setBackgroundResource(theme.topDividerDrawable());
        chapterName.setTextColor(theme.textColor26());
        previousChapterView.setTextColor(theme.colorBlack60());
        nextChapterView.setTextColor(theme.colorBlack60());

        // A freshly loaded drawable has no bounds yet, so the old drawable's bounds are copied
        // over and the bar keeps its size and position until the next layout.
        Drawable drawable = getResources().getDrawable(theme.seekBarProgressDrawable());
        Rect rect = progressBar.getProgressDrawable().getBounds();
        progressBar.setProgressDrawable(drawable);
        progressBar.getProgressDrawable().setBounds(rect);
        // When hosted by an activity, a day theme makes the window background and status bar white
        // with a light status bar; any other theme makes both black.
        if (getContext() instanceof Activity) {
            Window window = ((Activity) getContext()).getWindow();
            boolean isDay = theme instanceof DayTheme;
            window.getDecorView().setBackgroundColor(isDay ? Color.WHITE : Color.BLACK);
            WindowUtils.setStatusBarColor(window, isDay ? Color.WHITE : Color.BLACK);
            WindowUtils.setLightStatusBar(window, isDay);
        }
    }

    /**
     * Enabled means the book is not yet on the bookshelf and gets normal text; disabled gets the
     * dimmer colour.
     */
    private void updateAddToBookshelfColor() {
        ReaderTheme theme = ReaderSettings.getInstance().getTheme();
        addToBookshelfView.setTextColor(addToBookshelfView.isEnabled() ? theme.textColor26() : theme.textColorBlack20());
    }

    public void setOnShowListener(ShowListener listener) {
        this.showListener = listener;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Single dispatch point for every click registered in initViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                hide();
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
                break;
            case R.id.tv_previous_chapter:
                Analytics.trackEvent("click_to_previous_chapter");
                previousChapter();
                break;
            case R.id.tv_next_chapter:
                Analytics.trackEvent("click_to_next_chapter");
                nextChapter();
                break;
            case R.id.tv_add_to_bookshelf:
                addToBookshelf();
                break;
            case R.id.tv_book_detail:
                Analytics.trackEvent("click_to_book_detail_reader");
                openBookDetail();
                break;
            case R.id.tv_book_mark:
                toggleBookMark();
                break;
            case R.id.tv_book_mark_detail:
                openCatalog(true);
                break;

            // If the float menu is open, tapping the catalog item only closes it instead of
            // opening the catalog.
            case R.id.ll_catalog:
                Analytics.trackEvent("click_menu_catalog_in_reader");
                if(floatMenu.getVisibility()==View.VISIBLE){
                    floatMenu.setVisibility(GONE);
                }else{
                    openCatalog(false);
                }
                break;
            case R.id.ll_theme:
                showThemeMenu();
                break;
            case R.id.ll_setting:
                Analytics.trackEvent("click_menu_setting_in_reader");
                showSettings();
                break;
            case R.id.ll_mode:
                toggleTheme();
                break;
            // Closes the menu, then flips the speaking flag in ReaderSettings.
            case R.id.ll_tts:
                hide();
                ReaderSettings.getInstance().setSpeaking(!ReaderSettings.getInstance().isSpeaking());
                break;
        }
    }

    /**
     * A progress of 100 cancels the notification through NotificationHelper with the same id. Any
     * other value posts a progress notification out of 100, e.g. 40 shows the bar at 40 of 100.
     */
    private void showDownloadNotification(Context context, int progress) {
        if (progress == 100) {
            NotificationHelper.getInstance().cancel(notificationId);
        } else {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                Logger.error("MenuView", "notificationManager is null");
                return;
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle("下载语音插件").setContentText("正在下载")
                    .setSmallIcon(R.drawable.push_small)
                    .setProgress(100, progress, false)
                    .setVibrate(new long[]{0})
                    .setSound(null);

            // From Android O on, a notification needs a channel; this low-importance channel has
            // lights, vibration and sound turned off so repeated progress updates stay silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "tts_download";
                String channelName = "语音插件下载";
                NotificationChannel mChannel = new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW);
                mChannel.enableLights(false);
                mChannel.enableVibration(false);
                mChannel.setVibrationPattern(new long[]{0});
                mChannel.setSound(null, null);
                builder.setChannelId(channelId);
                manager.createNotificationChannel(mChannel);
            }

            // Posting with the fixed id replaces the previous progress notification instead of
            // adding a new one.
            manager.notify(notificationId, builder.build());
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * When the view leaves its window, the download notification is cancelled and both dialogs are
     * dismissed, so none of them stays on screen after the menu is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        showDownloadNotification(getContext(), 100);
        dismissDialog(dialog);
        dismissDialog(secondaryDialog);
    }

    /**
     * Returns when the bar is already at its maximum. Otherwise the next chapter's length is added
     * to the bar: at 500 of 1000 with a 300-long chapter the bar moves to 800, while a 600-long
     * chapter would give 1100, so the bar stays put but the reader still jumps.
     */
    private void nextChapter() {
        int currentProgress = progressBar.getProgress();
        if (currentProgress == progressBar.getMax()) {
            return;
        }
        Book book = reader.getBook();
        if (book == null) {
            Logger.debug("onProgressChanged: book == null");
            return;
        }
        Chapter nextChapter = book.getNextChapter();
        // The reader moves to the start of the next chapter; the page is refreshed even when there
        // is no next chapter.
        if (nextChapter != null) {
            currentProgress += book.getChapterLength(nextChapter);
            if (currentProgress <= progressBar.getMax()) {
                progressBar.setProgress(currentProgress);
            }

            ReadPosition nextChapterPosition = nextChapter.getStartPosition();
            Logger.info("MenuView","nextChapter chapter : " + nextChapter.getName() + " position : " + nextChapterPosition);
            reader.jumpTo(nextChapterPosition);
        }
        reader.refreshPage();
    }

    /**
     * Mirrors nextChapter: returns at 0, subtracts the previous chapter's length, and skips moving
     * the bar if the result is negative, e.g. 200 minus 300, while still jumping to the previous
     * chapter's start.
     */
    private void previousChapter() {
        int currentProgress = progressBar.getProgress();
        if (currentProgress == 0) {
            return;
        }
        Book book = reader.getBook();
        if (book == null) {
            Logger.info("MenuView","onProgressChanged: book == null");
            return;
        }
        Chapter previousChapter = book.getPreviousChapter();
        if (previousChapter != null) {
            currentProgress -= book.getChapterLength(previousChapter);
            if (currentProgress >= 0) {
                progressBar.setProgress(currentProgress);
            }
            ReadPosition previousChapterPosition = previousChapter.getStartPosition();
            Logger.info("MenuView","nextChapter chapter : " + previousChapter.getName() + " position : " + previousChapterPosition);
            reader.jumpTo(previousChapterPosition);
        }
        reader.refreshPage();
    }

    /**
     * Fires for drags and for programmatic setProgress alike, since fromUser is not checked; it
     * only updates the chapter label, and the actual jump waits for onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (reader == null) {
            Logger.debug("onProgressChanged: mReader == null");
            return;
        }

        Book book = reader.getBook();
        if (book == null) {
            Logger.debug("onProgressChanged: book == null");
            return;
        }

        updateChapterName(book.getChapterAt(progress).getName(),
                book.getChapterTitle(book.getPositionAt(progress)));
    }

    private void updateChapterName(String chapterName, String chapterTitle) {
        this.chapterName.setText(chapterName);
    }

    /**
     * Nothing needs to happen when a drag starts.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The jump happens once, when the finger lifts: the final progress is mapped to a read
     * position, the reader moves there, and the page is redrawn.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Analytics.trackEvent("drag_progress_change_chapter");
        int progress = seekBar.getProgress();
        if (reader == null) {
            Logger.debug("onProgressChanged: mReader == null");
            return;
        }

        Book book = reader.getBook();
        if (book == null) {
            Logger.debug("onProgressChanged: book == null");
            return;
        }
        ReadPosition readPosition = book.getPositionAt(progress);
        reader.jumpTo(readPosition);
        reader.refreshPage();
    }

    /**
     * Called from show() after the menu becomes visible and is reset.
     */
    public interface ShowListener {
        void onShow(MenuView view);
    }

    /**
     * Called from hide() only when the menu was actually visible.
     */
    public interface DismissListener {
        void onDismiss(MenuView view);
    }
}
