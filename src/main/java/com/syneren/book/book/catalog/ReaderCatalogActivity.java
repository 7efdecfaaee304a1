/*
 * Shows a book's catalog, notes and bookmarks as three swipeable tabs on a themed background.
 * Callers use start, which launches for a result with request code 3444 when given an Activity and
 * without a result otherwise. Both launch paths pack the options into intent extras and hand the
 * Book to CatalogFragment through a static setter before starting. onCreate reads the extras,
 * fixes the orientation and applies the theme style before calling super.onCreate. initView builds
 * one argument Bundle shared by all three fragments and colors the tab titles, and finish adds a
 * slide-out animation.
 */
package com.syneren.book.book.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.WindowUtils;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.reader.bookmark.BookmarkFragment;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.note.NoteFragment;
import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.util.DimenUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import net.hzread.book.R;

public class ReaderCatalogActivity extends BaseActivity {

    private long bookId;
    private long chapterId;
    private String bookName;
    private String bookPath;
    private int source;
    /**
     * Theme code taken from the intent, defaulting to 1, and forwarded unchanged to the fragments.
     */
    private int catalogTheme;
    private CatalogTheme theme;
    private int wordCount;
    /**
     * Number of pager tabs, set in initView; while it is still 0, updateTabColors returns without
     * doing anything, because every position is at least tabCount.
     */
    private int tabCount;
    @BindView(R.id.smart_tab_layout) SmartTabLayout mSmartTabLayout;
    @BindView(R.id.view_pager) ViewPager mViewPager;

    /**
     * An Activity context gets a launch that returns a result and plays the enter animation; any
     * other context is logged as an error and gets a plain launch. The from argument is stored as
     * the source extra.
     */
    public static void start(Context context,
                             long chapterId,
                             int catalogTheme,
                             int wordCount,
                             int from,
                             Book book,
                             boolean bookmarkTag) {
        if (context instanceof Activity) {
            startForResult((Activity) context,
                    chapterId,
                    catalogTheme,
                    wordCount,
                    from,
                    book,
                    bookmarkTag);
        } else {
            Logger.error("ReaderCatalogActivity", "startForResult: context not a activity, replace with start");
            startWithoutResult(context,
                    chapterId,
                    catalogTheme,
                    wordCount,
                    from,
                    book,
                    bookmarkTag);
        }
    }

    /**
     * Plain launch: no result is returned and no enter transition is applied, but the Book is
     * still handed to CatalogFragment first.
     */
    private static void startWithoutResult(Context context,
                                           long chapterId,
                                           int catalogTheme,
                                           int wordCount,
                                           int from,
                                           Book book,
                                           boolean bookmarkTag) {
        Intent intent = createIntent(context,
                chapterId,
                catalogTheme,
                wordCount,
                from,
                book,
                bookmarkTag);
        // The Book goes through a static setter on CatalogFragment rather than through the intent,
        // and it is set before the activity starts.
        CatalogFragment.setBook(book);
        context.startActivity(intent);
    }

    public static void startForResult(Activity host,
                                      long chapterId,
                                      int catalogTheme,
                                      int wordCount,
                                      int source,
                                      Book book,
                                      boolean bookmarkTag) {

        Intent intent = createIntent(host,
                chapterId,
                catalogTheme,
                wordCount,
                source,
                book,
                bookmarkTag);
        CatalogFragment.setBook(book);
        // A host's onActivityResult must match request code 3444 to recognize this screen's
        // result.
        host.startActivityForResult(intent, 3444);
        // Slides in from the left; finish pairs this with a slide out to the right.
        host.overridePendingTransition(R.anim.activity_start_from_left, 0);
    }

    /**
     * book must not be null, since its id, name and path are read here. The extra keys must match
     * the ones onCreate reads; note that "path", "words" and "bookmark" differ from the field
     * names.
     */
    @NonNull
    private static Intent createIntent(Context context,
                                       long chapterId,
                                       int catalogTheme,
                                       int wordCount,
                                       int source,
                                       Book book, boolean bookmarkTag) {
        Intent intent = new Intent(context, ReaderCatalogActivity.class);
        intent.putExtra("bookId", book.getBookId());
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("bookName", book.getName());
        intent.putExtra("catalogTheme", catalogTheme);
        intent.putExtra("path", book.getPath());
        intent.putExtra("words", wordCount);
        intent.putExtra("source", source);
        intent.putExtra("bookmark", bookmarkTag);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation follows the reader's landscape setting.
        int orientation = ReaderSettings.getInstance().isLandscape() ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // lock orientation
        setRequestedOrientation(orientation);

        Intent intent = getIntent();
        bookId = intent.getLongExtra("bookId", 0);
        // A missing chapterId gives -1 and a missing bookId gives 0.
        chapterId = intent.getLongExtra("chapterId", -1);
        bookName = intent.getStringExtra("bookName");
        source = intent.getIntExtra("source", 0);
        // A missing or empty book name falls back to the catalog string.
        if (TextUtils.isEmpty(bookName)) {
            bookName = getString(R.string.catalog);
        }
        catalogTheme = intent.getIntExtra("catalogTheme", 1);
        theme = createTheme(catalogTheme);
        bookPath = intent.getStringExtra("path");
        wordCount = intent.getIntExtra("words", 0);
        // The style is applied before super.onCreate so it is in place before any views are
        // created.
        setTheme(theme.getThemeStyleRes());
        super.onCreate(savedInstanceState);
    }

    /**
     * Same mapping as CatalogThemeFactory.create: 1 gives full-screen day, 2 gives night, and
     * anything else gives day.
     */
    private CatalogTheme createTheme(int currentTheme) {
        CatalogTheme theme;
        switch (currentTheme) {
            case 1:
                theme = new FullScreenDayTheme();
                break;
            case 2:
                theme = new NightTheme();
                break;
            default:
                theme = new DayTheme();
                break;
        }
        return theme;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The custom tab layout supplies the tab_title TextView that updateTabColors later looks
        // up.
        mSmartTabLayout.setCustomTabView(R.layout.reader_catalog_top_tab_view, R.id.tab_title);
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recolors all tab titles on each page change so that only the selected one is
                // highlighted.
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.root).setBackgroundColor(theme.getRootBackgroundColor());

        // Tapping the right_space view closes the screen through finish, with its close animation.
        findViewById(R.id.right_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Window window = getWindow();
        // Night gets a black status bar with light icons; every other theme, including both day
        // themes, gets white with dark icons.
        WindowUtils.setStatusBarColor(window,
                theme instanceof NightTheme
                        ? Color.BLACK
                        : Color.WHITE);
        WindowUtils.setLightStatusBar(window, !(theme instanceof NightTheme));

        // All three fragments receive this same Bundle, which uses the same keys as the intent
        // extras.
        Bundle args = new Bundle();
        args.putLong("bookId", bookId);
        args.putLong("chapterId", chapterId);
        args.putString("bookName", bookName);
        args.putInt("source", source);
        args.putInt("catalogTheme", catalogTheme);
        args.putString("path", bookPath);
        args.putInt("words", wordCount);

        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of(DimenUtils.getString(R.string.catalog),
                CatalogFragment.class,
                args));
        pages.add(FragmentPagerItem.of(DimenUtils.getString(R.string.note),
                NoteFragment.class,
                args));
        pages.add(FragmentPagerItem.of(DimenUtils.getString(R.string.bookmark),
                BookmarkFragment.class,
                args));

        // Becomes 3 here, which enables updateTabColors.
        tabCount = pages.size();
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        mViewPager.setAdapter(adapter);
        mSmartTabLayout.setViewPager(mViewPager);

        // mark bookmark fragment visible
        boolean isFromBookmark = getIntent().getBooleanExtra("bookmark", false);
        // Arriving from a bookmark opens index 2, the third page added (bookmarks), and otherwise
        // index 0, the catalog. Colors are applied directly because ViewPager does not fire
        // onPageSelected when setCurrentItem targets the page already shown, here 0.
        updateTabColors(isFromBookmark ? 2 : 0);
        mViewPager.setCurrentItem(isFromBookmark ? 2 : 0);
        // A limit of 2 keeps all three pages alive next to the selected one, so switching tabs
        // does not recreate the fragments.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Gives the tab at position main_theme_color and every other tab text_color_999; these colors
     * do not come from the catalog theme. An out-of-range position is ignored, e.g. with 3 tabs,
     * position 3 returns unchanged. Missing tab views or titles are logged and skipped.
     */
    private void updateTabColors(int position) {
        if (mSmartTabLayout == null) {
            Logger.debug("ReaderCatalogActivity", "smartTabLayout is null");
            return;
        }
        if (tabCount < 0 || position < 0 || (position >= tabCount)) {
            return;
        }

        for (int i = 0; i < tabCount; i++) {
            View view = mSmartTabLayout.getTabAt(i);
            if (view == null) {
                Logger.log("onPageSelected --- view is null " + i);
                continue;
            }

            TextView titleTv = view.findViewById(R.id.tab_title);
            if (titleTv == null) {
                Logger.log("onPageSelected --- titleTv is null in tab position " + i);
                continue;
            }
            titleTv.setTextColor(DimenUtils.getColor(i == position
                    ? R.color.main_theme_color
                    : R.color.text_color_999));
        }
    }

    @Override public void initData() { }

    /**
     * Every close that goes through finish, including the right_space tap, plays the
     * slide-out-to-the-right animation.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_from_right);
    }

    @Override protected int getLayoutId() {
        return R.layout.activitiy_reader_catalog;
    }
}
