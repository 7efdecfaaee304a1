/*
 * Fills a list that is not paged with one row per chapter. onViewCreated reads the arguments and
 * builds the theme before the base class sets up the list. loadData then runs loadChapters on an
 * IO thread, hands the rows to the adapter on the main thread and scrolls to the current chapter.
 * The static book field is shared by every instance, and loadChapters reuses that book only when
 * both its id and its path equal the arguments. A tap either returns a result to the caller or
 * opens the reader.
 */
package com.syneren.book.book.catalog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.reader.ReaderActivity;
import com.syneren.book.reader.core.manager.ReaderManager;
import com.syneren.book.reader.exception.BookOpenException;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.local.LocalBook;
import com.syneren.book.reader.model.remote.RemoteChapter;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A book's chapter list. Arguments: bookId, path (a local book), chapterId (the current chapter,
 * -1 for none), catalogTheme (CatalogThemeFactory's numbers) and source. The chapters come from
 * the Book handed over with setBook when it is the same book; otherwise from the server's catalog,
 * or from the local file. A tap on a chapter goes back to the screen that asked for a result with
 * the chapter's id (extra "chapterId"), or else opens the reader at that chapter.
 */
public class CatalogFragment extends RecyclerViewFragment {

    /**
     * The open book, handed over by the reader before the catalog screen starts.
     */
    private static Book book;

    /**
     * 0 when the argument is absent; together with path it must equal the static book's id and
     * path for that book's chapters to be reused.
     */
    private long bookId;
    private String path;
    /**
     * Compared with each row's id in createRow to mark the current chapter; the default -1 marks a
     * row only if some chapter's id is -1.
     */
    private long chapterId;
    private int source;
    /**
     * Built once from the catalogTheme number and set on every row, so the rows and the root
     * background follow the same scheme.
     */
    private CatalogTheme theme;

    /**
     * The reference sits in a static field, so it outlives any one catalog until setBook is called
     * again; loadChapters reads it on a worker thread.
     */
    public static void setBook(Book book) {
        CatalogFragment.book = book;
    }

    @Override
    public void onViewCreated(View view) {
        // Ties each row class to its layout and view holder in the shared registry.
        AdapterRegistry.getInstance().register(CatalogChapter.class, R.layout.item_catalog_chapter, ChapterViewHolder.class);
        AdapterRegistry.getInstance().register(VolumeItem.class, R.layout.item_catalog_volume, VolumeViewHolder.class);
        // With no arguments every field takes its default: bookId 0, path null, chapterId -1,
        // source 0, and the theme for number 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        bookId = args.getLong("bookId", 0);
        path = args.getString("path");
        chapterId = args.getLong("chapterId", -1);
        source = args.getInt("source", 0);
        theme = CatalogThemeFactory.create(args.getInt("catalogTheme", 0));
        super.onViewCreated(view);
        // The theme was set above, so the root background takes the chosen scheme's colour.
        view.setBackgroundColor(theme.getRootBackgroundColor());
    }

    @Override
    public boolean isPagingEnabled() {
        // The whole catalog arrives in a single load, so no further pages are requested.
        return false;
    }

    @Override
    public boolean shouldShowLoading() {
        return true;
    }

    @Override
    public void loadData() {
        // The subscription is kept through addDisposable, and any exception from loadChapters goes
        // to the error consumer below.
        addDisposable(Observable.fromCallable(new Callable<List<CatalogChapter>>() {
            @Override
            public List<CatalogChapter> call() throws Exception {
                return loadChapters();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CatalogChapter>>() {
                    @Override
                    public void accept(List<CatalogChapter> chapters) {
                        // Replaces the adapter's rows as a whole and redraws all of them.
                        getAdapter().setData(chapters);
                        getAdapter().notifyDataSetChanged();
                        stateLayout.showContent();
                        // Scrolls to the first row marked current; when none matches, for example
                        // with chapterId -1, the list stays at the top.
                        for (int i = 0; i < chapters.size(); i++) {
                            if (chapters.get(i).isCurrent()) {
                                getRecyclerView().scrollToPosition(i);
                                break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "loading the catalog of " + bookId + " / " + path + " failed", throwable);
                        // Only an exception without a cause shows its own message; a wrapped one
                        // passes null to showError.
                        String message = throwable.getCause() == null ? throwable.getMessage() : null;
                        stateLayout.showError(message);
                    }
                }));
    }

    /**
     * Returns the rows in the order of their source; a failure while loading the catalog or the
     * local file propagates to loadData.
     */
    @WorkerThread
    private List<CatalogChapter> loadChapters() throws BookOpenException {
        List<CatalogChapter> rows = new ArrayList<>();
        Book opened = book;
        // For example, a held book with id 5 and a null path serves bookId 5 with no path, but not
        // bookId 6 and not any path.
        if (opened == null || opened.getBookId() != bookId || !TextUtils.equals(opened.getPath(), path)) {
            opened = null;
        }
        // No usable book and no path: the server's catalog for bookId is loaded.
        if (opened == null && TextUtils.isEmpty(path)) {
            for (CatalogBean.ChapterBean bean : ReaderManager.getInstance().loadCatalog(bookId).chapters) {
                rows.add(createRow(bean.chapterId, bean.name, bean.index, bean.wordCount, bean.price, bean.purchased));
            }
        } else {
            // A path with no matching book: the file is opened as a LocalBook here.
            if (opened == null) {
                LocalBook local = new LocalBook(path);
                ReaderManager.getInstance().loadLocalBook(local);
                opened = local;
            }
            for (Chapter chapter : opened.getChapters()) {
                // Only remote chapters carry a word count, a price and a purchase state; the
                // others get 0, 0 and false.
                if (chapter instanceof RemoteChapter) {
                    RemoteChapter remote = (RemoteChapter) chapter;
                    rows.add(createRow(remote.getChapterId(), remote.getChapterTitle(), remote.getChapterIndex(),
                            remote.getWordCount(), remote.getPrice(), remote.isPurchased()));
                } else {
                    rows.add(createRow(chapter.getChapterId(), chapter.getChapterTitle(), chapter.getChapterIndex(),
                            0, 0, false));
                }
            }
        }
        // Every row but the last shows a divider, so 3 rows give true, true, false; an empty list
        // sets none.
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setShowDivider(i < rows.size() - 1);
        }
        return rows;
    }

    private CatalogChapter createRow(long id, String name, int index, int wordCount, int price, boolean purchased) {
        CatalogChapter row = new CatalogChapter();
        row.chapterId = id;
        row.index = index;
        row.wordCount = wordCount;
        row.setChapterName(name);
        row.setPrice(price);
        row.setPurchased(purchased);
        // A row is current when its id equals the chapterId argument.
        row.setCurrent(id == chapterId);
        row.setTheme(theme);
        return row;
    }

    @Override
    public void onItemClick(ClickEvent event, Object item, int position) {
        // Only TO_READER clicks on chapter rows are handled.
        if (event != ClickEvent.TO_READER || !(item instanceof CatalogChapter)) {
            return;
        }
        CatalogChapter chapter = (CatalogChapter) item;
        Activity host = getActivity();
        // The fragment may already be detached from its activity when the click arrives.
        if (host == null) {
            return;
        }
        // Started for a result: the chosen chapter's id is returned and the screen closes instead
        // of opening the reader.
        if (host.getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra("chapterId", chapter.chapterId);
            host.setResult(Activity.RESULT_OK, data);
            host.finish();
        } else if (TextUtils.isEmpty(path)) {
            ReaderActivity.start(host, bookId, chapter.chapterId, source);
        } else {
            // Local book: the reader is opened with the path and source alone.
            ReaderActivity.startWithPath(host, path, source);
        }
    }
}
