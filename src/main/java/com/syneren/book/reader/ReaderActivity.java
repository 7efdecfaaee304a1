package com.syneren.book.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.reader.menu.MenuView;
import com.syneren.book.reader.menu.SelectionMenu;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.model.local.LocalBook;
import com.syneren.book.reader.model.remote.RemoteBook;
import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.reader.view.ReaderView;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.user.shelf.BookShelfRecord;
import com.syneren.book.view.StateLayout;

import io.reactivex.schedulers.Schedulers;

import net.hzread.book.R;

/**
 * The reading screen: hosts the reader (ReaderImpl) with its view, state layout and menu, hands it
 * the activity's lifecycle and back key, and opens the book of the intent: a remote book by id, at
 * a chapter when one is given, or a local text file by path. Without a chapter the book opens where
 * the user left it. A tap in the middle of the page opens the menu, whose calls it hands to the
 * reader; the place chosen in the catalog (request 3444) opens.
 */
public class ReaderActivity extends BaseActivity implements ReaderControl {

    private static final int REQUEST_CATALOG = 3444;

    private long bookId;
    /**
     * The chapter asked for, -1 for the reading record's place.
     */
    private long chapterId;
    private String path;
    private int source;

    private BaseReader reader;
    private MenuView menuView;

    /**
     * Opens a remote book at its reading record's place.
     */
    public static void start(Context context, long bookId, int source) {
        start(context, bookId, -1, source);
    }

    /**
     * Opens a remote book at the start of the chapter; a chapter id the book does not have (-1)
     * opens it at its reading record's place.
     */
    public static void start(Context context, long bookId, long chapterId, int source) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Activity activity, long bookId, int source) {
        start(activity, bookId, source);
    }

    public static void open(Activity activity, String path, int source) {
        startWithPath(activity, path, source);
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
        readIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    private void readIntent(Intent intent) {
        bookId = intent.getLongExtra("bookId", 0);
        chapterId = intent.getLongExtra("chapterId", -1);
        path = intent.getStringExtra("path");
        source = intent.getIntExtra("source", 0);
    }

    private Book askedBook() {
        return TextUtils.isEmpty(path) ? new RemoteBook(bookId) : new LocalBook(path);
    }

    /**
     * One reader runs (singleTask): a start for the book shown, with no chapter or the one shown
     * (the listening notification's tap), brings it back as it is; any other opens what it asks.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Book book = reader.getBook();
        readIntent(intent);
        Chapter shown = book == null ? null : book.getCurrentChapter();
        if (askedBook().equals(book) && (chapterId == -1 || shown != null && chapterId == shown.getChapterId())) {
            return;
        }
        setIntent(intent);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ReaderView readerView = findViewById(R.id.reader_view);
        menuView = findViewById(R.id.menu_view);
        reader = new ReaderImpl(this, readerView, (StateLayout) findViewById(R.id.state_layout), menuView);
        menuView.setReader(this);
        reader.setSelectionMenu(new SelectionMenu(this));
        readerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuView.toggle();
            }
        });
    }

    @Override
    public void loadData() {
        Logger.info(TAG, "open: bookId = " + bookId + ", chapterId = " + chapterId + ", path = " + path
                + ", source = " + source);
        reader.open(askedBook(), chapterId == -1 ? null : new ReadPosition(chapterId, 0, 0, 0));
    }

    /**
     * Swipes and taps near the edge turn pages here.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        reader.onResume();
    }

    @Override
    protected void onPause() {
        reader.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!reader.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CATALOG && resultCode == RESULT_OK && data != null) {
            reader.openPosition(new ReadPosition(data.getLongExtra("chapterId", -1),
                    data.getIntExtra("paragraphIndex", 0), data.getIntExtra("elementIndex", 0),
                    data.getIntExtra("charIndex", 0)));
        }
    }

    @Override
    public Book getBook() {
        return reader.getBook();
    }

    @Override
    public boolean hasBookmark() {
        return reader.isBookmarked();
    }

    @Override
    public void addBookmark() {
        reader.addBookmark();
    }

    @Override
    public void removeBookmark() {
        reader.removeBookmark();
    }

    /**
     * The book goes on the shelf at once on the screen, and in the shelf's table on an io thread.
     */
    @Override
    public void addToBookshelf(String source) {
        Book book = reader.getBook();
        if (book == null) {
            return;
        }
        final BookShelfRecord record = book instanceof RemoteBook
                ? new BookShelfRecord(book.getBookId(), book.getName(), "", ((RemoteBook) book).getCoverUrl(), 1,
                book.getChapters().size() - 1)
                : new BookShelfRecord(0, book.getName(), book.getPath(), "", 0, 0);
        final long uid = reader.getUserId();
        book.setShelfState(true);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                BookShelfManager.getInstance().addToShelf(record, uid);
            }
        });
        Analytics.logAddToShelf(book.getBookId(), book.getName(), "reader", source);
    }

    @Override
    public void onMenuShown() {
        ReaderSettings.getInstance().setMenuShowing(true);
    }

    @Override
    public void onMenuHidden() {
        ReaderSettings.getInstance().setMenuShowing(false);
    }

    @Override
    public void jumpTo(ReadPosition position) {
        reader.openPosition(position);
    }

    @Override
    public void refreshPage() {
        reader.refreshView();
    }

    @Override
    protected void onDestroy() {
        reader.destroy();
        super.onDestroy();
    }
}
