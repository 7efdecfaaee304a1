package com.syneren.book.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.TimeUtils;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.reader.core.manager.ReaderManager;
import com.syneren.book.reader.exception.BookOpenException;
import com.syneren.book.reader.exception.ReaderException;
import com.syneren.book.reader.history.ReadingRecord;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.model.remote.RemoteBook;
import com.syneren.book.reader.model.remote.RemoteChapter;
import com.syneren.book.reader.record.ReadingRecordManager;
import com.syneren.book.reader.stats.ReadTrack;
import com.syneren.book.reader.stats.ReadTrackManager;
import com.syneren.book.reader.stats.ReaderStatsManager;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.view.StateLayout;

import net.hzread.book.R;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The reading screen: a remote book by id, or a local text file by path. It shows one chapter's
 * text at a time in a scrolling view, with buttons for the previous and next chapter. A paid
 * chapter the user has not bought shows a message in place of its text; buying is done on the
 * download screen. Where the user is (chapter and first visible paragraph) is kept in the book's
 * reading record, saved on each chapter change and when the screen pauses, and the book opens
 * there again. Opening a remote book puts it on the recent-reads list; reading time per book and
 * per chapter goes to the reading stats, uploaded when the screen closes.
 */
public class ReaderActivity extends BaseActivity {

    /**
     * Put before each paragraph of the text.
     */
    private static final String INDENT = "\u3000\u3000";

    private long bookId;
    /**
     * The chapter asked for, -1 for the reading record's place.
     */
    private long chapterId;
    private String path;
    private int source;

    private TextView titleView;
    private StateLayout stateLayout;
    private ScrollView scrollView;
    private TextView chapterTitleView;
    private TextView contentView;
    private TextView previousView;
    private TextView nextView;

    /**
     * The signed-in user when the book was loaded, -1 for none; set on the loading thread.
     */
    private volatile long userId = -1;
    private Book book;
    /**
     * The chapter being opened or read.
     */
    private Chapter currentChapter;
    /**
     * The chapter whose text is on the screen; null while another one loads.
     */
    private Chapter shownChapter;
    /**
     * Where each paragraph's text starts in contentView's text; null when no text is shown.
     */
    private int[] paragraphStarts;
    private Disposable chapterDisposable;

    /**
     * Opens a remote book at its reading record's place. A book id of 0 or less opens nothing.
     */
    public static void start(Context context, long bookId, int source) {
        start(context, bookId, -1, source);
    }

    /**
     * Opens a remote book at the start of the chapter; a chapter id the book does not have (-1)
     * opens it at its reading record's place. A book id of 0 or less opens nothing.
     */
    public static void start(Context context, long bookId, long chapterId, int source) {
        if (bookId <= 0) {
            Logger.w("ReaderActivity", "start: no book id (" + bookId + "), source " + source);
            return;
        }
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a local text file at its reading record's place. The path is a file path, or a file or
     * content uri as a string.
     */
    public static void startWithPath(Context context, String path, int source) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        bookId = intent.getLongExtra("bookId", 0);
        chapterId = intent.getLongExtra("chapterId", -1);
        path = intent.getStringExtra("path");
        source = intent.getIntExtra("source", 0);
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(path) && bookId <= 0) {
            Logger.w(TAG, "onCreate: neither a path nor a book id");
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
        stateLayout = findViewById(R.id.state_layout);
        scrollView = findViewById(R.id.scroll_view);
        chapterTitleView = findViewById(R.id.tv_chapter_title);
        contentView = findViewById(R.id.tv_content);
        previousView = findViewById(R.id.tv_previous);
        nextView = findViewById(R.id.tv_next);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chapter previous = book == null || currentChapter == null ? null : book.getPreviousChapter(currentChapter);
                if (previous != null) {
                    openChapter(previous, previous.getStartPosition());
                }
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chapter next = book == null || currentChapter == null ? null : book.getNextChapter(currentChapter);
                if (next != null) {
                    openChapter(next, next.getStartPosition());
                }
            }
        });
        previousView.setEnabled(false);
        nextView.setEnabled(false);
    }

    @Override
    public void loadData() {
        if (TextUtils.isEmpty(path) && bookId <= 0) {
            return;
        }
        openBook();
    }

    private void openBook() {
        Logger.info(TAG, "openBook: bookId = " + bookId + ", chapterId = " + chapterId + ", path = " + path
                + ", source = " + source);
        stateLayout.showLoading();
        addDisposable(Observable.fromCallable(new Callable<Book>() {
            @Override
            public Book call() throws Exception {
                return loadBook();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Book>() {
                    @Override
                    public void accept(Book loaded) {
                        book = loaded;
                        titleView.setText(loaded.getName());
                        Chapter chapter = loaded.getChapter(chapterId);
                        if (chapter != null) {
                            openChapter(chapter, chapter.getStartPosition());
                        } else {
                            ReadPosition position = loaded.getReadPosition();
                            openChapter(loaded.getChapter(position.chapterId), position);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showError(throwable, new StateLayout.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                openBook();
                            }
                        });
                    }
                }));
    }

    /**
     * The book with its reading record (a new one at the first chapter when the user has none for
     * it, or when its chapter is gone). A remote book also goes to the top of the recent reads.
     */
    @WorkerThread
    private Book loadBook() throws BookOpenException {
        userId = UserManager.getInstance().getUserId();
        Book loaded = TextUtils.isEmpty(path)
                ? ReaderManager.getInstance().loadRemoteBook(bookId)
                : ReaderManager.getInstance().loadLocalBook(path);
        ReadingRecord record = ReadingRecordManager.getInstance().getRecord(userId, loaded);
        if (record == null || loaded.getChapter(record.chapterId) == null) {
            record = ReadingRecord.create(userId, loaded);
        }
        loaded.setReadingRecord(record);

        if (loaded instanceof RemoteBook) {
            RemoteBook remoteBook = (RemoteBook) loaded;
            ReadTrack track = new ReadTrack();
            track.bookId = remoteBook.getBookId();
            track.author = remoteBook.getAuthor();
            track.bookName = remoteBook.getName();
            track.desc = remoteBook.getIntroduction();
            track.img = remoteBook.getCoverUrl();
            track.time = TimeUtils.now();
            ReadTrackManager.getInstance().addTrack(track);
        }
        return loaded;
    }

    /**
     * Moves the reading record to the position, loads the chapter's text if it has none yet and
     * shows it there. The chapter left behind has its reading time recorded.
     */
    private void openChapter(final Chapter chapter, final ReadPosition position) {
        if (chapterDisposable != null) {
            chapterDisposable.dispose();
        }
        if (shownChapter != null) {
            recordChapterTime(shownChapter);
        }
        shownChapter = null;
        currentChapter = chapter;
        updateReadingRecord(position);

        stateLayout.showLoading();
        chapterDisposable = Observable.fromCallable(new Callable<Chapter>() {
            @Override
            public Chapter call() throws Exception {
                ReaderManager.getInstance().loadChapterContent(userId, book, chapter);
                return chapter;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Chapter>() {
                    @Override
                    public void accept(Chapter loaded) {
                        showChapter(loaded, position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showError(throwable, new StateLayout.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                openChapter(chapter, position);
                            }
                        });
                    }
                });
        addDisposable(chapterDisposable);
    }

    private void showChapter(Chapter chapter, ReadPosition position) {
        shownChapter = chapter;
        stateLayout.showContent();
        chapterTitleView.setText(chapter.getChapterTitle());
        if (chapter instanceof RemoteChapter && ((RemoteChapter) chapter).isLocked()) {
            paragraphStarts = null;
            contentView.setText(getString(R.string.reader_chapter_locked, ((RemoteChapter) chapter).getPrice()));
        } else {
            String[] paragraphs = chapter.getContent().split("\n");
            paragraphStarts = new int[paragraphs.length];
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < paragraphs.length; i++) {
                if (i > 0) {
                    text.append('\n');
                }
                text.append(INDENT);
                paragraphStarts[i] = text.length();
                text.append(paragraphs[i]);
            }
            contentView.setText(text);
            startReadTime(chapter);
        }
        previousView.setEnabled(book.getPreviousChapter(chapter) != null);
        nextView.setEnabled(book.getNextChapter(chapter) != null);
        scrollView.scrollTo(0, 0);
        scrollToPosition(position);
    }

    /**
     * Scrolls to the line of the position's paragraph and element once the text is laid out.
     */
    private void scrollToPosition(ReadPosition position) {
        if (paragraphStarts == null || paragraphStarts.length == 0) {
            return;
        }
        int paragraph = Math.min(Math.max(position.paragraphIndex, 0), paragraphStarts.length - 1);
        final int offset = Math.min(paragraphStarts[paragraph] + Math.max(position.elementIndex, 0),
                contentView.getText().length());
        if (offset == 0) {
            return;
        }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = contentView.getLayout();
                if (layout == null) {
                    return;
                }
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int line = layout.getLineForOffset(offset);
                scrollView.scrollTo(0, contentView.getTop() + layout.getLineTop(line));
            }
        });
    }

    /**
     * The position of the first line at the top of the view: its paragraph, and its first
     * character's place in the paragraph as the element. The chapter's start when no text is shown.
     */
    private ReadPosition getVisiblePosition() {
        ReadPosition position = shownChapter.getStartPosition();
        Layout layout = contentView.getLayout();
        if (paragraphStarts == null || layout == null) {
            return position;
        }
        int y = Math.max(0, scrollView.getScrollY() - contentView.getTop());
        int offset = layout.getLineStart(layout.getLineForVertical(y));
        int paragraph = 0;
        while (paragraph + 1 < paragraphStarts.length && paragraphStarts[paragraph + 1] - INDENT.length() <= offset) {
            paragraph++;
        }
        position.paragraphIndex = paragraph;
        position.elementIndex = Math.max(0, offset - paragraphStarts[paragraph]);
        return position;
    }

    private void updateReadingRecord(ReadPosition position) {
        Chapter chapter = book.getChapter(position.chapterId);
        if (chapter == null) {
            return;
        }
        ReadingRecord record = book.getReadingRecord();
        record.chapterId = position.chapterId;
        record.chapterTitle = chapter.getChapterTitle();
        record.chapterIndex = chapter.getChapterIndex();
        record.paragraphIndex = position.paragraphIndex;
        record.elementIndex = position.elementIndex;
        record.charIndex = position.charIndex;
        ReadingRecordManager.getInstance().save(record);
    }

    private void startReadTime(Chapter chapter) {
        long now = TimeUtils.now();
        if (chapter.getReadStartTime() == 0) {
            chapter.setReadStartTime(now);
        }
        if (book.getReadStartTime() == 0) {
            book.setReadStartTime(now);
        }
    }

    /**
     * Records the time since the chapter's reading started, for a remote book; resets the start
     * so the same time is not recorded twice.
     */
    private void recordChapterTime(Chapter chapter) {
        long startTime = chapter.getReadStartTime();
        if (startTime == 0 || !(book instanceof RemoteBook)) {
            return;
        }
        ReaderStatsManager.getInstance().addReadHistory(userId, book.getBookId(), chapter.getChapterId(),
                startTime, TimeUtils.now());
        chapter.setReadStartTime(0);
    }

    private void recordBookTime() {
        long startTime = book.getReadStartTime();
        if (startTime == 0 || !(book instanceof RemoteBook)) {
            return;
        }
        ReaderStatsManager.getInstance().addReadTime(book.getBookId(), startTime, TimeUtils.now());
        book.setReadStartTime(0);
    }

    /**
     * A server message goes into the error view, a toast-type ReaderException's message into a
     * toast; failures without a message of their own (no answer) show the view's default text, and
     * a local file that cannot be read shows the book error.
     */
    private void showError(Throwable throwable, StateLayout.OnRetryListener retry) {
        Logger.e(TAG, "open failed: bookId = " + bookId + ", path = " + path, throwable);
        String message = throwable.getCause() == null ? throwable.getMessage() : null;
        if (throwable instanceof BookOpenException && !TextUtils.isEmpty(path)) {
            stateLayout.showBookError();
        } else if (throwable instanceof ReaderException
                && ((ReaderException) throwable).getType() == ReaderException.TYPE_TOAST) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showShort(message);
            }
            stateLayout.showError();
        } else if (throwable instanceof BookOpenException || throwable instanceof ReaderException) {
            stateLayout.showError(message);
        } else {
            stateLayout.showError();
        }
        stateLayout.setOnRetryClickListener(retry);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shownChapter != null && paragraphStarts != null) {
            startReadTime(shownChapter);
        }
    }

    /**
     * Saves the place on the screen and records the reading time so far.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (shownChapter != null) {
            updateReadingRecord(getVisiblePosition());
            recordChapterTime(shownChapter);
        }
        if (book != null) {
            recordBookTime();
        }
    }

    @Override
    protected void onDestroy() {
        if (book != null) {
            ReaderStatsManager.getInstance().scheduleUpload(userId);
        }
        super.onDestroy();
    }
}
