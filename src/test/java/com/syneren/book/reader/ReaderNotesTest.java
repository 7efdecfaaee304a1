/*
 * Exercises bookmarks, underlined notes, plain marks and listening in the reader, with a user
 * signed in before each test. Books open from their detail page through the ReaderTest helpers.
 * openForResult builds a screen the reader started for a result, and choose clicks a row and
 * returns the result against the intent kept in request. The speech tests build SpeechService
 * themselves, deliver its start intents through command and fire the engine's callbacks through
 * Robolectric's TextToSpeech shadow. Every reader opened is destroyed after each test.
 */
package com.syneren.book.reader;

import static com.syneren.book.AppStartTest.clickText;
import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.visibleText;
import static com.syneren.book.reader.ReaderTest.click;
import static com.syneren.book.reader.ReaderTest.openFromDetail;
import static com.syneren.book.reader.ReaderTest.pageText;
import static com.syneren.book.reader.ReaderTest.reader;
import static com.syneren.book.reader.ReaderTest.tap;
import static com.syneren.book.reader.ReaderTest.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.syneren.book.TestServers;
import com.syneren.book.book.catalog.ReaderCatalogActivity;
import com.syneren.book.common.router.RouterActivity;
import com.syneren.book.common.router.UriRouter;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Line;
import com.syneren.book.reader.model.Note;
import com.syneren.book.reader.note.BookNoteModel;
import com.syneren.book.reader.note.NoteListDialogActivity;
import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.reader.tts.SpeechService;

import net.hzread.book.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

/**
 * Bookmarks, notes and listening in the reader, from a book opened on its detail page by a new
 * user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderNotesTest {

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        TestServers.signIn(0);
    }

    @After
    public void tearDown() {
        ReaderTest.closeAll();
    }

    /**
     * The decor view, which the settle, text search and click helpers all work on.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Opens the menu's more entries and clicks the one with the text.
     */
    private static void moreMenu(Activity reader, String entry) throws InterruptedException {
        // The tap at half width opens the menu. The more button is clicked without the click
        // helper because the settle follows the entry click instead.
        tap(reader, 0.5f);
        reader.findViewById(R.id.iv_more).performClick();
        assertTrue(entry, clickText(root(reader), entry));
        settle(1000, root(reader));
    }

    /**
     * Chooses the first row of a list of places the reader asked for (request 3444) and hands the
     * answer back.
     */
    private static Intent request;

    /**
     * Checks request code 3444 and builds the screen from the exact intent the reader started.
     * Setting the calling activity makes the screen's result available to pass back to the reader.
     */
    private static <T extends Activity> T openForResult(Activity reader, Class<T> screen) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(3444, started.requestCode);
        request = started.intent;
        T opened = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf(opened).setCallingActivity(reader.getComponentName());
        settle(1000, root(opened));
        return opened;
    }

    /**
     * On a miss, the list's visible text becomes the failure message. The list's result code and
     * data then go to the reader as its answer to the saved request.
     */
    private static void choose(Activity reader, Activity list, String row) throws InterruptedException {
        assertTrue(visibleText(root(list)), clickText(root(list), row));
        shadowOf(reader).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle(1000, root(reader));
    }

    @Test
    public void aBookmarkIsAddedRemovedAndKeptForTheUserAndBook() throws Exception {
        Activity reader = openFromDetail(1001).get();
        // The first line of the opening page, the chapter title, which the new bookmark's title
        // must start with.
        String firstLine = pageText(reader).split("\n")[0];
        moreMenu(reader, "添加书签");
        assertTrue(reader(reader).getBook().getBookmarks().get(0).title.startsWith(firstLine));
        moreMenu(reader, "删除书签");
        assertTrue(reader(reader).getBook().getBookmarks().isEmpty());
        moreMenu(reader, "添加书签");

        // Closing and reopening the same book shows that the bookmark was stored, because the more
        // menu now offers removal instead.
        ReaderTest.closeAll();
        reader = openFromDetail(1001).get();
        assertTrue(reader(reader).isBookmarked());
        tap(reader, 0.5f);
        click(reader, R.id.iv_more);
        assertTrue(visibleText(root(reader)).contains("删除书签"));
    }

    @Test
    public void theBookmarkListOpensTheReaderAtTheBookmark() throws Exception {
        Activity reader = openFromDetail(1001).get();
        // A page is turned before marking and another after, so the shown page differs from the
        // marked one until the bookmark is chosen.
        tap(reader, 0.9f);
        settle(1000, root(reader));
        String marked = pageText(reader);
        moreMenu(reader, "添加书签");
        tap(reader, 0.9f);
        settle(1000, root(reader));
        assertNotEquals(marked, pageText(reader));

        moreMenu(reader, "书签列表");
        ReaderCatalogActivity catalog = openForResult(reader, ReaderCatalogActivity.class);
        // The row is found by the bookmark's own title.
        choose(reader, catalog, reader(reader).getBook().getBookmarks().get(0).title);
        assertEquals(marked, pageText(reader));
    }

    /**
     * A long press on the first line of text, stretched along it, and lifted.
     */
    private static void selectFirstLine(Activity reader) throws InterruptedException {
        // Index 1 skips the chapter title at index 0, giving the first line of body text on the
        // chapter's first page.
        Line line = reader(reader).getCurrentPage().getChapter().getPages().get(0).getLines().get(1);
        View view = reader.findViewById(R.id.reader_view);
        // Ten pixels above the baseline and five into the line puts the touch on the glyphs of
        // that line.
        float y = line.getBaseline() - 10;
        float x = line.getX() + 5;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The 800 ms wait between down and move makes a long press. The move then stretches the
        // selection 200 pixels along the line, and the lift ends it.
        settle(800, root(reader));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_MOVE, x + 200, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 950, MotionEvent.ACTION_UP, x + 200, y, 0));
        settle(300, root(reader));
    }

    /**
     * The content of the latest popup window the app showed, where the selection's actions are
     * listed.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void selectedTextBecomesAnUnderlinedNoteThatIsListedAndDeleted() throws Exception {
        Activity reader = openFromDetail(1004).get();
        selectFirstLine(reader);
        assertTrue(clickText(popup(), "笔记"));
        // The dialog's view is the note's text field, and the positive button saves the note with
        // that text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("开店的第一天");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1000, root(reader));

        BookNoteModel note = reader(reader).getBook().getNotes().get(0);
        assertEquals("开店的第一天", note.content);
        assertTrue(pageText(reader).replace("\n", "").contains(note.text));
        // The bottom of the note's first rectangle is sampled one pixel below the text at its
        // centre. Finding the theme's accent colour there shows the underline was drawn.
        Rect underlined = reader(reader).getNoteRects(new Note(note)).get(0);
        int accent = ReaderSettings.getInstance().getTheme().accentColor();
        assertEquals(accent, reader(reader).getCurrentPage().getBitmap().getPixel(underlined.centerX(), underlined.bottom + 1));

        // A tap on it selects it again: its notes are listed, and choosing one opens it.
        tapAt(reader, underlined.centerX(), underlined.centerY());
        assertTrue(clickText(popup(), "查看笔记"));
        // The note list is opened for a result, and choosing the note's row brings its text back
        // onto the page.
        NoteListDialogActivity list = openForResult(reader, NoteListDialogActivity.class);
        choose(reader, list, "开店的第一天");
        assertTrue(pageText(reader).replace("\n", "").contains(note.text));
        tap(reader, 0.5f);
        click(reader, R.id.ll_catalog);
        ReaderCatalogActivity catalog = openForResult(reader, ReaderCatalogActivity.class);
        // The catalog also has a notes tab, and the note's content appears there.
        assertTrue(clickText(root(catalog), "笔记"));
        settle(500, root(catalog));
        assertTrue(visibleText(root(catalog)).contains("开店的第一天"));

        // Tapping the underline again offers delete. Afterwards the pixel under the text is no
        // longer the accent colour, and the note list is empty.
        tapAt(reader, underlined.centerX(), underlined.centerY());
        assertTrue(clickText(popup(), "删除"));
        settle(1000, root(reader));
        assertTrue(reader(reader).getBook().getNotes().isEmpty());
        assertNotEquals(accent, reader(reader).getCurrentPage().getBitmap().getPixel(underlined.centerX(), underlined.bottom + 1));
    }

    @Test
    public void aMarkKeptFromAnEarlierOpenLeavesThePageOnceDeleted() throws Exception {
        Activity reader = openFromDetail(1004).get();
        selectFirstLine(reader);
        // A plain mark takes no dialog. Closing all readers and reopening the book shows that the
        // mark was stored and is drawn again.
        assertTrue(clickText(popup(), "划线"));
        settle(1000, root(reader));
        ReaderTest.closeAll();

        reader = openFromDetail(1004).get();
        Rect marked = reader(reader).getNoteRects(new Note(reader(reader).getBook().getMarks().get(0))).get(0);
        // A pixel just inside the mark's top-left corner is recorded before the delete and must
        // differ after it.
        int drawn = reader(reader).getCurrentPage().getBitmap().getPixel(marked.left + 1, marked.top + 1);
        tapAt(reader, marked.centerX(), marked.centerY());
        assertTrue(clickText(popup(), "删除"));
        settle(1000, root(reader));
        assertNotEquals(drawn, reader(reader).getCurrentPage().getBitmap().getPixel(marked.left + 1, marked.top + 1));
        tapAt(reader, marked.centerX(), marked.centerY());
        // With the mark gone, a tap at the same place offers no delete entry.
        assertFalse("no mark under the tap", clickText(popup(), "删除"));
    }

    /**
     * Hands the intent to the service, as the system does, and lets its thread handle it.
     */
    private static void command(ServiceController<SpeechService> service, Intent intent, Activity reader)
            throws InterruptedException {
        // Starts the command with flags 0 and start id 1. It then idles only the looper whose
        // thread is named "SpeechService", so work posted to the service's thread runs before the
        // main screen settles.
        service.withIntent(intent).startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("SpeechService".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        settle(500, root(reader));
    }

    @Test
    public void listeningReadsPageAfterPageAndItsNotificationPausesResumesAndCloses() throws Exception {
        Activity reader = openFromDetail(1001).get();
        String first = pageText(reader).replace("\n", "");
        // The service is built and created by the test, since Robolectric only records the start
        // the reader asks for.
        ServiceController<SpeechService> service = Robolectric.buildService(SpeechService.class).create();
        tap(reader, 0.5f);
        click(reader, R.id.ll_tts);

        // Delivers the reader's recorded start intent to that service.
        command(service, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), reader);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 100 is titled with the current chapter. Its content intent opens
        // RouterActivity with the reader route for book 1001 and chapter 100101.
        Notification shown = shadowOf(notifications).getNotification(100);
        assertEquals("第一章 修表铺", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RouterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("syneren://net.hzread.book/reader?bookId=1001&chapterId=100101", open.getDataString());

        // The test plays the speech engine: ready, then done with a page when it says so.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The listener is captured and then cleared on the engine, so that only the test's calls
        // to onDone reach the service.
        UtteranceProgressListener engine = shadowOf(tts).getUtteranceProgressListener();
        tts.setOnUtteranceProgressListener(null);
        // Reporting a successful init makes the service speak the shown page, compared with
        // newlines removed.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        settle(500, root(reader));
        assertEquals(Arrays.asList(first), shadowOf(tts).getSpokenTextList());
        // Finishing the page turns to the next one, which for book 1001 starts the second chapter,
        // and speaks it too.
        engine.onDone("page");
        settle(1000, root(reader));
        String second = pageText(reader).replace("\n", "");
        assertTrue(second.startsWith("第二章 旧物"));
        assertEquals(Arrays.asList(first, second), shadowOf(tts).getSpokenTextList());

        // speech_type 2 toggles: the first delivery pauses and stops the engine, and the second
        // resumes by speaking the same page again.
        command(service, new Intent().putExtra("speech_type", 2), reader);
        assertTrue(ReaderSettings.getInstance().isPaused() && shadowOf(tts).isStopped());
        command(service, new Intent().putExtra("speech_type", 2), reader);
        assertEquals(Arrays.asList(first, second, second), shadowOf(tts).getSpokenTextList());

        // speech_type 3 ends listening: speaking is cleared, the engine stops and the service stop
        // is recorded. A late onDone afterwards no longer turns the page.
        command(service, new Intent().putExtra("speech_type", 3), reader);
        assertFalse(ReaderSettings.getInstance().isSpeaking());
        assertTrue(shadowOf(tts).isStopped());
        assertEquals(SpeechService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        engine.onDone("page");
        settle(500, root(reader));
        assertEquals(second, pageText(reader).replace("\n", ""));
    }

    @Test
    public void theListeningNotificationBringsBackTheReaderThatListens() throws Exception {
        // The controller is kept so that later intents can be delivered to this same reader
        // through newIntent.
        ActivityController<ReaderActivity> controller = openFromDetail(1001);
        Activity reader = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        tap(reader, 0.5f);
        click(reader, R.id.ll_tts);
        command(Robolectric.buildService(SpeechService.class).create(), shadowOf(app).getNextStartedService(), reader);
        Book listened = reader(reader).getBook();

        // The tap goes through RouterActivity to the one reader (singleTask), which keeps its place.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's intent starts RouterActivity. Once set up, the router starts
        // the reader intent that is checked next.
        shadowOf(notifications).getNotification(100).contentIntent.send();
        Robolectric.buildActivity(RouterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(tapped.getComponent(), 0).launchMode);
        // The reader is singleTask, so the tapped intent arrives as a new intent. The same Book
        // object stays loaded and listening continues.
        controller.newIntent(tapped);
        settle(500, root(reader));
        assertSame(listened, reader(reader).getBook());
        assertTrue(ReaderSettings.getInstance().isSpeaking());

        // A reader started for another book opens that book.
        UriRouter.handleUri(reader, Uri.parse("syneren://net.hzread.book/reader?bookId=1005"));
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        settle(1500, root(reader));
        assertTrue(pageText(reader), pageText(reader).startsWith("第一章 下山\n"));
    }
}
