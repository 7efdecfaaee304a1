/*
 * RecommendView keeps two pieces of state: the books from the last show call and the ids of the
 * books on the shelf, from setRecords or onRecordsChanged. Every change to either runs refresh,
 * which filters the books, refills the adapter and extends or collapses the ExtendLayout. A
 * TO_READER click opens the reader and logs the event; ADD_TO_BOOK_SHELF writes a shelf record on
 * an io thread. addToShelf does not touch shelfBookIds itself, so the book stays in the row until
 * onRecordsChanged reports it.
 */
package com.syneren.book.book.shelf.recommend;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.reader.ReaderActivity;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.user.shelf.BookShelfRecord;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The shelf recommendation above the shelf grid: the recommended books that are not on the shelf
 * yet, in a row. A book opens in the reader, or goes on the shelf with its button. It lives in an
 * ExtendLayout, which shows it only while it has books. Its methods run on the main thread.
 */
public class RecommendView extends LinearLayout {
    /**
     * Tag for the log lines written here.
     */
    private static final String TAG = "RecommendView";

    private final TextView titleView;
    /**
     * Holds only the filtered list built by refresh.
     */
    private final BaseAdapter adapter = new BaseAdapter();
    /**
     * The unfiltered books from the last show call, in the order given.
     */
    private final List<RecommendBook> books = new ArrayList<>();
    /**
     * The ids of the books on the shelf.
     */
    private final Set<Long> shelfBookIds = new HashSet<>();
    /**
     * Null until show is called; until then refresh updates only the adapter.
     */
    private ExtendLayout extendLayout;

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_shelf_recommend, this, true);
        titleView = findViewById(R.id.tv_recommend_title);
        RecyclerView listView = findViewById(R.id.rv_recommend);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Registered before the adapter gets data, so RecommendBook rows map to their layout and
        // holder; each construction registers the same mapping again.
        AdapterRegistry.getInstance().register(RecommendBook.class, R.layout.item_shelf_recommend_book, RecommendBookHolder.class);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ClickEvent event, Object item, int position) {
                // The cast holds because refresh puts only RecommendBook rows into this adapter.
                RecommendBook book = (RecommendBook) item;
                if (event == ClickEvent.TO_READER) {
                    // Any click event other than TO_READER and ADD_TO_BOOK_SHELF is ignored.
                    ReaderActivity.start(getContext(), book.bookId, 2);
                    Analytics.logBookEvent(book.bookId, book.name, "book_shelf_recommend_read", "book_shelf");
                } else if (event == ClickEvent.ADD_TO_BOOK_SHELF) {
                    addToShelf(book);
                }
            }
        });
    }

    /**
     * Shows the recommendation in extendLayout.
     */
    public void show(BookShelfRecommendBean bean, ExtendLayout extendLayout) {
        this.extendLayout = extendLayout;
        // A null or empty title falls back to the string resource.
        titleView.setText(TextUtils.isEmpty(bean.title) ? getContext().getString(R.string.shelf_recommend_title) : bean.title);
        books.clear();
        // A null book list leaves books empty, so refresh collapses the header.
        if (bean.books != null) {
            books.addAll(bean.books);
        }
        refresh();
    }

    /**
     * The whole shelf; its books are not recommended.
     */
    public void setRecords(List<BookShelfRecord> records) {
        // Replaces the whole set, while onRecordsChanged applies only a change.
        shelfBookIds.clear();
        for (BookShelfRecord record : records) {
            shelfBookIds.add(record.bookId);
        }
        refresh();
    }

    /**
     * isAdd true adds the records' ids and false removes them; a book taken off the shelf shows up
     * in the row again if it is among books.
     */
    public void onRecordsChanged(boolean isAdd, List<BookShelfRecord> records) {
        for (BookShelfRecord record : records) {
            if (isAdd) {
                shelfBookIds.add(record.bookId);
            } else {
                shelfBookIds.remove(record.bookId);
            }
        }
        refresh();
    }

    /**
     * With books 1, 2 and 3 and shelf ids {2}, the rows are 1 and 3 and the header extends; with
     * ids {1, 2, 3} no rows remain and it collapses.
     */
    private void refresh() {
        List<RecommendBook> shown = new ArrayList<>();
        for (RecommendBook book : books) {
            if (!shelfBookIds.contains(book.bookId)) {
                shown.add(book);
            }
        }
        adapter.setData(shown);
        adapter.notifyDataSetChanged();
        if (extendLayout != null) {
            if (shown.isEmpty()) {
                extendLayout.collapse();
            } else {
                extendLayout.extend();
            }
        }
    }

    /**
     * Writes for the current user id off the main thread; the toast and analytics run on the main
     * thread only after a successful write, and a failure is only logged.
     */
    private void addToShelf(final RecommendBook book) {
        Observable.fromCallable(() -> {
            BookShelfRecord record = new BookShelfRecord(book.bookId, book.name, "", book.coverUrl, 2, 0);
            BookShelfManager.getInstance().addToShelf(record, UserManager.getInstance().getUserId());
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> {
                    ToastUtil.showShortResId(R.string.shelf_recommend_added);
                    Analytics.logAddToShelf(book.bookId, book.name, "book_shelf", "book_shelf_recommend");
                }, throwable -> Logger.error(TAG, "add recommended book exception", throwable));
    }
}
