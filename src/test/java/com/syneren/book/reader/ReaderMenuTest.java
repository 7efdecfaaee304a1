/*
 * Drives the reader's menu in Robolectric on a fixed 360x640dp xhdpi screen, using the ReaderTest
 * helpers to open books, tap the page and click views. A tap at half the page width toggles the
 * menu, and buttons are pressed by view id or by their visible text. Checks read the menu's
 * visibility, the text and pixels of the current page, the ReaderSettings singleton and the
 * intents the reader starts. Test servers start before each test, and every reader opened is
 * destroyed after it.
 */
package com.syneren.book.reader;

import static com.syneren.book.AppStartTest.clickText;
import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.visibleText;
import static com.syneren.book.reader.ReaderTest.click;
import static com.syneren.book.reader.ReaderTest.onWorker;
import static com.syneren.book.reader.ReaderTest.openFromDetail;
import static com.syneren.book.reader.ReaderTest.pageText;
import static com.syneren.book.reader.ReaderTest.reader;
import static com.syneren.book.reader.ReaderTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import com.syneren.book.TestServers;
import com.syneren.book.book.catalog.ReaderCatalogActivity;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.reader.menu.MenuView;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.page.PageBuffer;
import com.syneren.book.reader.setting.theme.ThemeType;
import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.user.shelf.BookShelfManager;

import net.hzread.book.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import stub.StubState;

/**
 * The reader's menu, from a book opened on its detail page and a tap in the middle of the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderMenuTest {

    @Before
    public void setUp() {
        TestServers.start();
    }

    @After
    public void tearDown() {
        ReaderTest.closeAll();
    }

    private static MenuView menu(Activity reader) {
        return reader.findViewById(R.id.menu_view);
    }

    /**
     * The colour at the page's top left corner, where only the background shows.
     */
    private static int pageColour(Activity reader) {
        // Reads the pixel from the reader's own page bitmap rather than the window, so the menu
        // drawn over the page does not change the result.
        return reader(reader).getCurrentPage().getBitmap().getPixel(4, 4);
    }

    @Test
    public void theMenuShowsTheBookAndTheBackKeyClosesItBeforeLeaving() throws Exception {
        Activity reader = openFromDetail(1001).get();
        tap(reader, 0.5f);
        assertEquals(View.VISIBLE, menu(reader).getVisibility());
        // With the menu open, the window shows the title of book 1001.
        assertTrue(visibleText(reader.getWindow().getDecorView()).contains("青石巷的灯"));

        // Back with the menu open only hides the menu and leaves the activity running.
        reader.onBackPressed();
        assertEquals(View.GONE, menu(reader).getVisibility());
        assertFalse(reader.isFinishing());

        // The first tap opens the menu and the second closes it.
        tap(reader, 0.5f);
        tap(reader, 0.5f);
        assertEquals("a second tap closes it", View.GONE, menu(reader).getVisibility());
        // The menu is reopened so that its back button can be clicked, and that click finishes the
        // reader.
        tap(reader, 0.5f);
        click(reader, R.id.iv_back);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void chapterButtonsAndTheProgressBarJump() throws Exception {
        Activity reader = openFromDetail(1001).get();
        tap(reader, 0.5f);
        SeekBar progress = reader.findViewById(R.id.sb_progress);
        // setProgress alone does not jump anywhere; calling onStopTrackingTouch plays the end of a
        // drag, which is when the menu moves the reader. Progress 0 lands on the first chapter.
        progress.setProgress(0);
        menu(reader).onStopTrackingTouch(progress);
        settle(1000, reader.getWindow().getDecorView());
        assertTrue(pageText(reader), pageText(reader).startsWith("第一章 修表铺\n"));

        tap(reader, 0.5f);
        // The next and previous buttons move one chapter each: first to second, then back to
        // first.
        click(reader, R.id.tv_next_chapter);
        settle(1000, reader.getWindow().getDecorView());
        assertTrue(pageText(reader), pageText(reader).startsWith("第二章 旧物\n"));
        click(reader, R.id.tv_previous_chapter);
        settle(1000, reader.getWindow().getDecorView());
        assertTrue(pageText(reader), pageText(reader).startsWith("第一章 修表铺\n"));

        // The highest progress lands on the chapter the test expects last, the third one.
        progress.setProgress(progress.getMax());
        menu(reader).onStopTrackingTouch(progress);
        settle(1000, reader.getWindow().getDecorView());
        assertTrue(pageText(reader), pageText(reader).startsWith("第三章 灯下\n"));
    }

    @Test
    public void theMoreMenuPutsTheBookOnTheShelfAndOpensItsDetail() throws Exception {
        // Signing in gives a user id, under which the shelf entry is looked up afterwards.
        StubState.User user = TestServers.signIn(0);
        Activity reader = openFromDetail(1003).get();
        tap(reader, 0.5f);
        click(reader, R.id.iv_more);
        assertTrue(clickText(reader.getWindow().getDecorView(), "加入书架"));
        settle(1000, reader.getWindow().getDecorView());
        // The shelf is queried through onWorker, off the main thread, for book 1003 and this user.
        assertTrue(onWorker(() -> BookShelfManager.getInstance().isInShelf(1003, "", user.id)));
        tap(reader, 0.5f);
        click(reader, R.id.iv_more);
        // Once the book is on the shelf, the more menu shows the already-on-shelf label in place
        // of the add entry.
        assertTrue(visibleText(reader.getWindow().getDecorView()).contains("已在书架"));

        click(reader, R.id.tv_book_detail);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003, detail.getLongExtra("bookId", 0));
    }

    @Test
    public void aChapterChosenInTheCatalogOpens() throws Exception {
        Activity reader = openFromDetail(1001).get();
        tap(reader, 0.5f);
        click(reader, R.id.ll_catalog);
        // The catalog is started for a result with request code 3444. The test builds the catalog
        // from that exact intent and sets the calling activity, so that its result is recorded for
        // the reader.
        ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(3444, started.requestCode);
        Intent intent = started.intent;
        Activity catalog = Robolectric.buildActivity(ReaderCatalogActivity.class, intent).setup().get();
        shadowOf(catalog).setCallingActivity(reader.getComponentName());
        settle(1000, catalog.getWindow().getDecorView());
        String chapters = visibleText(catalog.getWindow().getDecorView());
        assertTrue(chapters, chapters.contains("第一章 修表铺") && chapters.contains("第三章 灯下"));

        assertTrue(clickText(catalog.getWindow().getDecorView(), "第三章 灯下"));
        assertTrue(catalog.isFinishing());
        // Hands the catalog's result code and data back to the reader the way the system would
        // after the catalog finishes.
        shadowOf(reader).receiveResult(intent, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
        settle(1000, reader.getWindow().getDecorView());
        assertTrue(pageText(reader), pageText(reader).startsWith("第三章 灯下\n"));
    }

    @Test
    public void eachDayThemeRecoloursThePageAndNightComesBackToTheOneChosen() throws Exception {
        Activity reader = openFromDetail(1001).get();
        // The set keeps only distinct colours, so it holds six entries only if each of the six
        // themes draws a different page background.
        Set<Integer> colours = new HashSet<>();
        int[] buttons = {R.id.rb_theme_white, R.id.rb_theme_yellow, R.id.rb_theme_green, R.id.rb_theme_pink,
                R.id.rb_theme_dark, R.id.rb_theme_brown_paper};
        for (int button : buttons) {
            tap(reader, 0.5f);
            click(reader, R.id.ll_theme);
            click(reader, button);
            colours.add(pageColour(reader));
        }
        assertEquals("six themes, six page colours", 6, colours.size());
        // The last button clicked was brown paper, so the current colour is that theme's
        // background.
        int brownPaper = pageColour(reader);

        tap(reader, 0.5f);
        // The mode button switches to night. A second press returns to the day theme chosen last,
        // brown paper, and the label always names the mode the button would switch to.
        click(reader, R.id.ll_mode);
        assertEquals(ThemeType.NIGHT, ReaderSettings.getInstance().getThemeType());
        assertEquals(ThemeType.NIGHT.getTheme().backgroundColor(), pageColour(reader));
        assertTrue(visibleText(reader.getWindow().getDecorView()).contains("日间"));
        click(reader, R.id.ll_mode);
        assertEquals(ThemeType.BROWN_PAPER, ReaderSettings.getInstance().getThemeType());
        assertEquals(brownPaper, pageColour(reader));
        assertTrue(visibleText(reader.getWindow().getDecorView()).contains("夜间"));
    }

    @Test
    public void aLargerFontLaysTheChapterOutAgainAtTheSamePlace() throws Exception {
        // A long local book, so that its first chapter spans several pages. Two taps at 0.9 move
        // forward two pages within that chapter.
        Activity reader = ReaderTest.open("/reader?path=" + Uri.encode(ReaderTest.longBookPath())).get();
        tap(reader, 0.9f);
        tap(reader, 0.9f);
        PageBuffer page = reader(reader).getCurrentPage();
        // The chapter object is kept so that its page count can be compared after the layout
        // changes.
        Chapter chapter = page.getChapter();
        int pages = chapter.getPages().size();
        String firstLine = pageText(reader).split("\n")[0];

        tap(reader, 0.5f);
        click(reader, R.id.ll_setting);
        click(reader, R.id.iv_font_increase);
        click(reader, R.id.iv_spacing_increase);
        settle(1000, reader.getWindow().getDecorView());
        // A larger font and wider spacing re-paginate the same chapter object into more pages.
        assertTrue(chapter.getPages().size() > pages);
        // Newlines are removed because the old first line may wrap differently now. Finding it on
        // the shown page means the reader kept its place.
        assertTrue(pageText(reader), pageText(reader).replace("\n", "").contains(firstLine));
    }

    @Test
    public void autoReadTurnsThePagesUntilStopped() throws Exception {
        Activity reader = ReaderTest.open("/reader?path=" + Uri.encode(ReaderTest.longBookPath())).get();
        tap(reader, 0.5f);
        click(reader, R.id.ll_setting);
        click(reader, R.id.tv_auto_read);
        // Starting auto read closes the menu.
        assertEquals(View.GONE, menu(reader).getVisibility());
        // This tap opens the auto-read controls. Eight clicks on the faster label bring the
        // interval down to the two-second label checked next.
        tap(reader, 0.5f);
        for (int i = 0; i < 8; i++) {
            assertTrue(clickText(reader.getWindow().getDecorView(), "快"));
        }
        assertTrue(visibleText(reader.getWindow().getDecorView()).contains("每页2秒"));
        String first = pageText(reader);
        // Three seconds pass with the controls open, longer than the two-second interval, and the
        // page must not turn.
        settle(3000, reader.getWindow().getDecorView());
        assertEquals("no turn while the menu is open", first, pageText(reader));
        // Back closes the controls. 2.5 seconds is more than one two-second interval, so at least
        // one page turns.
        reader.onBackPressed();
        settle(2500, reader.getWindow().getDecorView());
        String second = pageText(reader);
        assertNotEquals(first, second);

        tap(reader, 0.5f);
        // Leaving auto read clears the setting and the menu. 4.5 seconds would cover two turns,
        // yet the page stays the same.
        assertTrue(clickText(reader.getWindow().getDecorView(), "退出自动阅读"));
        assertFalse(ReaderSettings.getInstance().isAutoReading());
        assertEquals(View.GONE, menu(reader).getVisibility());
        settle(4500, reader.getWindow().getDecorView());
        assertEquals(second, pageText(reader));
    }
}
