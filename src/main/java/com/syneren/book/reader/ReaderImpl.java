package com.syneren.book.reader;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.syneren.android.log.Logger;
import com.syneren.android.util.TimeUtils;
import com.syneren.book.app.ResUtils;
import com.syneren.book.reader.core.manager.ReaderManager;
import com.syneren.book.reader.exception.BookOpenException;
import com.syneren.book.reader.exception.ReaderException;
import com.syneren.book.reader.menu.MenuView;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.Line;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.model.local.LocalBook;
import com.syneren.book.reader.model.remote.RemoteBook;
import com.syneren.book.reader.model.remote.RemoteChapter;
import com.syneren.book.reader.page.PageEngine;
import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.reader.stats.ReadTrack;
import com.syneren.book.reader.stats.ReadTrackManager;
import com.syneren.book.reader.tts.SpeechController;
import com.syneren.book.reader.view.ReaderView;
import com.syneren.book.view.StateLayout;

import net.hzread.book.R;

/**
 * The reader of remote books and local text files. A remote book gets its details and catalog
 * from the server, and each chapter's text from the server or its downloaded file; a local file is
 * read and split into chapters by its headings. Each chapter is laid out by PageEngine once it has
 * its text. A paid chapter the user has not bought does not open: its price shows in the layout.
 * Opening a remote book puts it on the recent-reads list. The menu closes when the page is
 * uncovered.
 */
public class ReaderImpl extends BaseReader {

    private static final String TAG = "ReaderImpl";

    private final MenuView menuView;
    private final SpeechController speech;

    public ReaderImpl(Activity activity, ReaderView readerView, StateLayout stateLayout, MenuView menuView) {
        super(activity, readerView, stateLayout);
        this.menuView = menuView;
        speech = new SpeechController(activity, this);
    }

    /**
     * The page is uncovered when the menu's flag is cleared (the back key, a page turn): the menu
     * closes.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            menuView.hide();
        }
    }

    @Override
    protected void loadUserData(long userId, @NonNull Book book) throws BookOpenException {
        if (book instanceof LocalBook) {
            ReaderManager.getInstance().loadLocalBook((LocalBook) book);
        } else {
            ReaderManager.getInstance().loadRemoteBook((RemoteBook) book);
        }
    }

    @Override
    protected void prefetchChapterData(long userId, Book book, Chapter chapter, boolean forward)
            throws ReaderException {
        ReaderManager.getInstance().loadChapterContent(userId, book, chapter);
        if (chapter instanceof RemoteChapter && ((RemoteChapter) chapter).isLocked()) {
            throw new ReaderException(ReaderException.TYPE_MESSAGE,
                    String.format(ResUtils.getString(R.string.reader_chapter_locked), ((RemoteChapter) chapter).getPrice()));
        }
        PageEngine.getInstance().layout(chapter);
    }

    /**
     * A chapter keeps its text once loaded; a new layout comes through onPrepareChapter.
     */
    @Override
    protected boolean tryPrefetch(long userId, Book book, Chapter chapter, boolean forward) {
        return false;
    }

    @Override
    protected void onPrepareChapter(Chapter chapter) {
        PageEngine.getInstance().layout(chapter);
    }

    @Override
    protected boolean onPrepareError(Book book, ReadPosition position,
                                     BookOpenException e) {
        return false;
    }

    @Override
    protected void onBookReady(long userId, Book book) {
        Logger.info(TAG, "onBookReady: user " + userId + ", " + book);
    }

    @Override
    protected void onBookLoaded(@NonNull Book book) {
        if (!(book instanceof RemoteBook)) {
            return;
        }
        RemoteBook remoteBook = (RemoteBook) book;
        ReadTrack track = new ReadTrack();
        track.bookId = remoteBook.getBookId();
        track.author = remoteBook.getAuthor();
        track.bookName = remoteBook.getName();
        track.desc = remoteBook.getShortDesc();
        track.img = remoteBook.getCoverUrl();
        track.time = TimeUtils.now();
        ReadTrackManager.getInstance().addTrack(track);
    }

    /**
     * The pages opened may have been laid out before the view had its size.
     */
    @Override
    protected void onOpenFinished() {
        if (PageEngine.getInstance().needsLayout()) {
            prefetchNearby(true);
        }
    }

    @Override
    protected void onBookClosing() {
        ReaderSettings.getInstance().setAutoReading(false);
        ReaderSettings.getInstance().setSpeaking(false);
    }

    @Override
    protected void onDestroyReader() {
        ReaderSettings.getInstance().setAutoReading(false);
        ReaderSettings.getInstance().setSpeaking(false);
        speech.release();
    }

    @Override
    protected void onBookSwitch(Book book) {
        Logger.info(TAG, "onBookSwitch: " + book);
    }

    /**
     * While the screen is kept on, the pages turn by themselves: as they are read aloud while
     * listening (a pause stops reading), or by auto-read's timer.
     */
    @Override
    protected void setPageTurnEnabled(boolean enabled) {
        if (ReaderSettings.getInstance().isSpeaking()) {
            if (enabled) {
                speech.start();
            } else {
                speech.pause();
            }
        } else {
            speech.stop();
            getView().getScroller().setAutoTurn(enabled);
        }
    }

    @Override
    public void onBookChanged(@NonNull Book book) {
        Logger.info(TAG, "onBookChanged: " + book);
    }

    @Override
    public void onChapterChanged(Chapter chapter, Chapter oldChapter) {
        Logger.info(TAG, "onChapterChanged: " + oldChapter + " -> " + chapter);
    }

    @Override
    protected void onAttachReader() {
        refreshView();
    }

    @Override
    protected void onDetachReader() {
        Logger.info(TAG, "onDetachReader");
    }

    @Override
    protected void onPrepared() {
        refreshView();
    }

    @Override
    protected void onReloadSettingsInternal() {
        resetPageLayout();
        prefetchNearby(true);
    }

    @Override
    public String getLineText(Line line) {
        return line.getText();
    }
}
