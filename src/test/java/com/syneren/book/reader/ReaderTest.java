/*
 * Opens the reader in Robolectric at a fixed screen size and checks remote and local books, locked
 * chapters, page turns and what is saved when the reader closes. ReaderMenuTest and
 * ReaderNotesTest reuse its static helpers. open and openFromDetail both end in startReader, which
 * builds the reader from the last started intent, records its controller and waits for the book;
 * closeAll destroys these readers after each test. pageText rebuilds the shown page from the
 * chapter's page list, and tapAt sends a short down-up pair to the reader view and then waits.
 */
package com.syneren.book.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.syneren.book.AppStartTest;
import com.syneren.book.MainActivity;
import com.syneren.book.PurchaseTest;
import com.syneren.book.TestServers;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.book.download.DownloadActivity;
import com.syneren.book.common.db.AppDatabase;
import com.syneren.book.common.router.UriRouter;
import com.syneren.book.reader.history.ReadingRecord;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.Line;
import com.syneren.book.reader.model.remote.RemoteBook;
import com.syneren.book.reader.page.PageBuffer;
import com.syneren.book.reader.record.ReadingRecordManager;
import com.syneren.book.reader.stats.ReadHistory;
import com.syneren.book.reader.view.ReaderView;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.user.shelf.BookShelfRecord;

import net.hzread.book.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stub.StubServer;

/**
 * The reader from the app's start: books opened through the /reader route, pages turned by taps
 * on the page, the place and the reading stats kept when the reader closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderTest {

    /**
     * Readers opened by the test; each is destroyed after it, as the app destroys its readers, so
     * that none outlives its test in the shared singletons.
     */
    private static final List<ActivityController<ReaderActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        TestServers.start();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * A test may already have destroyed a reader itself, so only live ones go through pause, stop
     * and destroy. The list is then cleared for the next test.
     */
    static void closeAll() {
        for (ActivityController<ReaderActivity> reader : opened) {
            if (!reader.get().isDestroyed()) {
                reader.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /**
     * Follows the route from the main screen into the reader and waits for the book to open.
     */
    static ActivityController<ReaderActivity> open(String path) throws InterruptedException {
        // A fresh, set-up MainActivity for each call is the starting point for the route, and
        // handleUri must accept the path.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(path, UriRouter.handleUri(main, Uri.parse("syneren://net.hzread.book" + path)));
        return startReader();
    }

    /**
     * Opens the book's detail page by its route and taps its read button.
     */
    static ActivityController<ReaderActivity> openFromDetail(long bookId) throws InterruptedException {
        // The detail page gets 1000 ms to load before its read button is clicked.
        BookDetailActivity detail = AppStartTest.route("/bookdetail?bookId=" + bookId, BookDetailActivity.class);
        AppStartTest.settle(1000, detail.getWindow().getDecorView());
        detail.findViewById(R.id.tv_read).performClick();
        return startReader();
    }

    private static ActivityController<ReaderActivity> startReader() throws InterruptedException {
        // The reader is built from the intent the route or button started, and then given 1500 ms
        // to open its book.
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        opened.add(reader);
        AppStartTest.settle(1500, reader.get().getWindow().getDecorView());
        return reader;
    }

    static Reader reader(Activity activity) {
        return ((ReaderView) activity.findViewById(R.id.reader_view)).getReader();
    }

    /**
     * The lines of the page shown, a line each.
     */
    static String pageText(Activity activity) {
        PageBuffer page = reader(activity).getCurrentPage();
        Chapter chapter = page.getChapter();
        StringBuilder text = new StringBuilder();
        // The page is looked up by the current page's start position within the chapter. Each line
        // ends with "\n", so a two-line page reads "第二章 天明\n天终于亮了。\n".
        for (Line line : chapter.getPages().get(chapter.getPageIndex(page.getStartPosition())).getLines()) {
            text.append(reader(activity).getLineText(line)).append('\n');
        }
        return text.toString();
    }

    /**
     * A tap on the page at the given share of its width, halfway down.
     */
    static void tap(Activity activity, float share) throws InterruptedException {
        View view = activity.findViewById(R.id.reader_view);
        // The share picks the side: 0.1 turns back, 0.9 turns forward and 0.5 toggles the menu in
        // these tests.
        tapAt(activity, view.getWidth() * share, view.getHeight() / 2f);
    }

    /**
     * Clicks the view with the id and lets the screen answer.
     */
    static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        AppStartTest.settle(300, activity.getWindow().getDecorView());
    }

    static void tapAt(Activity activity, float x, float y) throws InterruptedException {
        View view = activity.findViewById(R.id.reader_view);
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make a short tap, not the long press used for
        // selection.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStartTest.settle(300, activity.getWindow().getDecorView());
    }

    /**
     * The database may not be read on the main thread.
     */
    static <T> T onWorker(Callable<T> task) throws Exception {
        // A new single-thread executor serves each call. get blocks until the task ends and wraps
        // any exception the task throws in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(task).get();
    }

    /**
     * A local text file of two chapters: a first one of many pages, and a short second one.
     */
    static String longBookPath() throws Exception {
        // Forty numbered paragraphs make the first chapter run over several pages. The second
        // chapter is a title and one sentence, so its only page is known exactly.
        StringBuilder text = new StringBuilder("第一章 长夜\n");
        for (int i = 1; i <= 40; i++) {
            text.append("第").append(i).append("段：夜很长，灯很暗，他在桌前一页一页地写着没有人会读的信。\n");
        }
        text.append("第二章 天明\n天终于亮了。\n");
        // The file goes under the app's files directory and is overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "长夜.txt");
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void opensARemoteBookAtItsFirstPageOrAtTheChapterAskedFor() throws Exception {
        // Where the user left the book (the first chapter, unless an earlier test read on): the
        // chapter's title, then its text.
        Activity reader = open("/reader?bookId=1001").get();
        // The title is read from the book, since the starting chapter depends on any place saved
        // earlier. The pattern requires the title line, one non-empty line, then anything.
        String title = reader(reader).getBook().getCurrentChapter().getChapterTitle();
        assertTrue(pageText(reader), pageText(reader).matches("(?s)" + title + "\n[^\n]+\n.*"));
        View root = reader.getWindow().getDecorView();
        // Renders the whole window into a PNG under target/screens. Nothing reads the image back.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/reader-page.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A chapterId overrides any saved place and opens that chapter at its start.
        reader = open("/reader?bookId=1001&chapterId=100103").get();
        assertTrue(pageText(reader), pageText(reader).startsWith("第三章 灯下\n"));
        reader = open("/reader?bookId=1001&chapterId=100101").get();
        assertTrue(pageText(reader), pageText(reader).startsWith("第一章 修表铺\n清晨的雾还没有散"));
    }

    @Test
    public void aMissingBookIdOrAChapterNotBoughtShowsItsErrorWithARetry() throws Exception {
        // With no bookId, the open fails with an error and a retry button, and retrying still
        // fails.
        Activity reader = open("/reader").get();
        View root = reader.getWindow().getDecorView();
        String text = AppStartTest.visibleText(root);
        assertTrue(text, text.contains("书籍打开失败") && text.contains("重试"));
        assertTrue(AppStartTest.clickText(root, "重试"));
        AppStartTest.settle(1000, root);
        assertTrue(AppStartTest.visibleText(root).contains("书籍打开失败"));

        TestServers.signIn(0);
        // For a newly signed-in user, the paid second chapter of book 1004 shows its price message
        // with a retry button instead of text.
        reader = open("/reader?bookId=1004&chapterId=100402").get();
        text = AppStartTest.visibleText(reader.getWindow().getDecorView());
        assertTrue(text, text.contains("本章为付费章节（10书币），购买后即可阅读。") && text.contains("重试"));
    }

    @Test
    public void aChapterKeptForTheUserWhoBoughtItStaysLockedForAnother() throws Exception {
        TestServers.signIn(30);
        // The chapter is bought through the download screen and then reads as text for this user.
        // A second sign-in brings a user for whom it is locked again.
        PurchaseTest.buy(PurchaseTest.download(1004, DownloadActivity.class));
        Activity reader = open("/reader?bookId=1004&chapterId=100402").get();
        assertTrue(pageText(reader), pageText(reader).startsWith("第二章 面包店\n"));

        TestServers.signIn(0);
        reader = open("/reader?bookId=1004&chapterId=100402").get();
        String text = AppStartTest.visibleText(reader.getWindow().getDecorView());
        assertTrue(text, text.contains("本章为付费章节（10书币），购买后即可阅读。"));
    }

    @Test
    public void aLocalFileOpensAtItsFirstChapterAndItsPagesTurnUpToTheBookEnds() throws Exception {
        Activity reader = open("/reader?path=" + Uri.encode(longBookPath())).get();
        assertTrue(pageText(reader), pageText(reader).startsWith("第一章 长夜\n"));

        // A backward tap on the first page leaves the page as it is.
        tap(reader, 0.1f);
        assertTrue("no page before the first", pageText(reader).startsWith("第一章 长夜\n"));
        tap(reader, 0.9f);
        String second = pageText(reader);
        assertFalse(second, second.startsWith("第一章"));
        // One forward tap reaches page index 1 of the first chapter.
        assertEquals(1, reader(reader).getCurrentPage().getChapter()
                .getPageIndex(reader(reader).getCurrentPage().getStartPosition()));
        tap(reader, 0.1f);
        assertTrue(pageText(reader).startsWith("第一章 长夜\n"));

        // Up to 20 forward taps are allowed to reach the second chapter, which bounds the loop.
        for (int i = 0; i < 20 && !pageText(reader).startsWith("第二章"); i++) {
            tap(reader, 0.9f);
        }
        assertEquals("第二章 天明\n天终于亮了。\n", pageText(reader));
        tap(reader, 0.9f);
        assertEquals("no page after the last", "第二章 天明\n天终于亮了。\n", pageText(reader));
        // A tap back from the second chapter lands on the first chapter's last page, which holds
        // paragraph 40.
        tap(reader, 0.1f);
        assertTrue(pageText(reader), pageText(reader).contains("第40段"));
    }

    @Test
    public void closingKeepsThePlaceTheShelfRecordAndTheReadingStats() throws Exception {
        ActivityController<ReaderActivity> controller = open("/reader?bookId=1001&chapterId=100101");
        long uid = reader(controller.get()).getUserId();
        // For book 1001, one forward tap from chapter 100101 already reaches the second chapter.
        tap(controller.get(), 0.9f);
        assertTrue(pageText(controller.get()), pageText(controller.get()).startsWith("第二章 旧物\n"));
        RemoteBook book = (RemoteBook) reader(controller.get()).getBook();

        // The reader is destroyed and then given 1500 ms, so that the work done on close can
        // finish before the stores are read.
        controller.pause().stop().destroy();
        AppStartTest.settle(1500, controller.get().getWindow().getDecorView());

        ReadingRecord record = onWorker(() -> ReadingRecordManager.getInstance().getRecord(uid, book));
        assertEquals(100102, record.chapterId);
        BookShelfRecord shelf = null;
        // Keeps the shelf record for book 1001, the last one found if there are several. If none
        // exists, shelf stays null and the next line fails.
        for (BookShelfRecord each : onWorker(() -> BookShelfManager.getInstance().getRecords(uid))) {
            shelf = each.bookId == 1001 ? each : shelf;
        }
        assertEquals(100102, shelf.chapterId);
        assertEquals(book.getCoverUrl(), shelf.image);
        boolean uploaded = false;
        // The stub server's reading history for the user must include an entry for the first
        // chapter, 100101.
        for (JsonElement entry : StubServer.shared().state().readHistory(uid)) {
            uploaded |= entry.getAsJsonObject().get("chapterId").getAsLong() == 100101;
        }
        assertTrue("the first chapter's reading went up", uploaded);
        // The local reading-stats rows left for the user must not include chapter 100101.
        for (ReadHistory kept : onWorker(() -> AppDatabase.getInstance().readStatsDao().queryReadHistory(uid))) {
            assertTrue("uploaded rows are deleted", kept.chapterId != 100101);
        }

        // Reopening without a chapterId returns to the saved place in the second chapter.
        Activity reopened = open("/reader?bookId=1001").get();
        assertTrue(pageText(reopened), pageText(reopened).startsWith("第二章 旧物\n"));

        // The history route opens TitleActivity, whose list shows the book's title and the other
        // line checked here.
        Activity history = AppStartTest.route("/open_history", TitleActivity.class);
        AppStartTest.settle(1500, history.getWindow().getDecorView());
        String list = AppStartTest.visibleText(history.getWindow().getDecorView());
        assertTrue(list, list.contains("青石巷的灯") && list.contains("老城拆迁前的最后一个冬天。"));
    }
}
