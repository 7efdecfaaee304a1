package com.syneren.book.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syneren.android.log.Logger;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.model.local.LocalBook;
import com.syneren.book.reader.model.remote.RemoteBook;
import com.syneren.book.reader.view.ReaderView;
import com.syneren.book.view.StateLayout;

import net.hzread.book.R;

/**
 * The reading screen: hosts the reader (ReaderImpl) with its view and state layout, hands it the
 * activity's lifecycle and back key, and opens the book of the intent: a remote book by id, at a
 * chapter when one is given, or a local text file by path. Without a chapter the book opens where
 * the user left it.
 */
public class ReaderActivity extends BaseActivity {

    private long bookId;
    /**
     * The chapter asked for, -1 for the reading record's place.
     */
    private long chapterId;
    private String path;
    private int source;

    private BaseReader reader;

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
        Intent intent = getIntent();
        bookId = intent.getLongExtra("bookId", 0);
        chapterId = intent.getLongExtra("chapterId", -1);
        path = intent.getStringExtra("path");
        source = intent.getIntExtra("source", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        reader = new ReaderImpl(this, (ReaderView) findViewById(R.id.reader_view),
                (StateLayout) findViewById(R.id.state_layout));
    }

    @Override
    public void loadData() {
        Logger.info(TAG, "open: bookId = " + bookId + ", chapterId = " + chapterId + ", path = " + path
                + ", source = " + source);
        Book book = TextUtils.isEmpty(path) ? new RemoteBook(bookId) : new LocalBook(path);
        reader.open2(book, chapterId == -1 ? null : new ReadPosition(chapterId, 0, 0, 0));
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
    protected void onDestroy() {
        reader.destroy();
        super.onDestroy();
    }
}
