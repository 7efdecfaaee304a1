/*
 * Pages through the search results for the "key_word" argument, PAGE_SIZE books per request, and
 * appends each page as HomeBookItemEntry rows drawn by ColumnBookListItemViewHolder. onViewCreated
 * wraps the base adapter in a LoadMoreAdapter whose listener calls loadData at the list's end and
 * again after an error. start carries the offset from one answer to the next request. A short page
 * ends the paging, and an empty first page shows the empty view.
 */
package com.syneren.book.book.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.LoadMoreAdapter;
import com.syneren.book.base.ui.LoadMoreListener;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.book.BookApiService;
import com.syneren.book.book.bookstore.filter.EmptyView;
import com.syneren.book.book.homepage.ColumnBookListItemViewHolder;
import com.syneren.book.book.homepage.HomeBookItem;
import com.syneren.book.book.homepage.booklist.BookListBean;
import com.syneren.book.util.DimenUtils;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

/**
 * The books found for "key_word", a page at a time as the list is scrolled to its end. A tap on a
 * book opens its detail page.
 */
public class ResultFragment extends RecyclerViewFragment {

    /**
     * Books per request; an answer with fewer marks the last page.
     */
    private static final int PAGE_SIZE = 10;

    private LoadMoreAdapter loadMoreAdapter;
    private String keyword;
    /**
     * Where the search came from, copied into each row's TrackingInfo; null without arguments.
     */
    private String source;
    /**
     * Offset of the next page.
     */
    private int start;

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Added over the history and suggest pages, so it must hide them.
        view.setBackgroundColor(DimenUtils.getColor(R.color.colorWhite));
        AdapterRegistry.getInstance().register(HomeBookItem.HomeBookItemEntry.class,
                R.layout.item_home_column_item, ColumnBookListItemViewHolder.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("key_word");
            source = bundle.getString("source");
        }
        // Each new view starts again from the first result.
        start = 0;
        loadMoreAdapter = new LoadMoreAdapter(getAdapter());
        EmptyView emptyView = new EmptyView(context);
        emptyView.setEmptyText(DimenUtils.getString(R.string.book_list_empty));
        loadMoreAdapter.setEmptyView(emptyView);
        loadMoreAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page at the current start.
                loadData();
            }

            @Override
            public void onStatusChanged(int status) {
                // start moves only on success, so after the footer is reset the same offset is
                // asked again.
                if (status == LoadMoreAdapter.STATE_ERROR) {
                    loadMoreAdapter.resetFooter();
                    loadData();
                }
            }
        });
        // The wrapper is set on the list so the footer and empty view show, while rows are still
        // added to the inner adapter.
        getRecyclerView().setAdapter(loadMoreAdapter);
        // Scrolling the results puts the keyboard away.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                FragmentActivity host = getActivity();
                // Only a drag by the user hides the keyboard, not a fling or settle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && host instanceof SearchActivity) {
                    ((SearchActivity) host).hideKeyboard();
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Captured so the answer uses the offset it was asked with, even if start changes in
        // between.
        final int offset = start;
        // Sent once per page request, not once per search.
        Analytics.trackEvent("search_result", "keyword", keyword);
        addDisposable(ServiceFactory.getInstance().create(BookApiService.class)
                .getSearch(keyword, offset, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<BookListBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<BookListBean>> result) throws Exception {
                        if (!result.isSuccess()) {
                            throw new Exception(result.getMessage());
                        }
                        List<BookListBean> books = result.getValue();
                        List<AdapterItem> rows = new ArrayList<>();
                        for (int i = 0; i < books.size(); i++) {
                            BookListBean book = books.get(i);
                            // Category is passed empty and tags null, so the row's tag line shows
                            // only the end status, for example "完结" for "finished".
                            HomeBookItem.HomeBookItemEntry entry = new HomeBookItem.HomeBookItemEntry(book.bookId,
                                    book.author, book.name, book.shortDesc, book.coverUrl, "", book.endStatus,
                                    book.mark, null);
                            // offset + i is the book's rank among all results: the fourth book of
                            // the page at offset 20 gets 23.
                            entry.statsInfo = new TrackingInfo(book.bookId, keyword, offset + i, "search", source);
                            rows.add(entry);
                        }
                        // Ten books at offset 0 move start to 10 for the next request.
                        start = offset + books.size();
                        // With 10 books paging stays open; 4 books at offset 30 set no more; 0
                        // books at offset 0 show the empty view; 0 books at a later offset set no
                        // more.
                        if (books.size() < PAGE_SIZE) {
                            if (offset == 0 && books.isEmpty()) {
                                loadMoreAdapter.showEmpty();
                            } else {
                                loadMoreAdapter.setNoMore();
                            }
                        }
                        // Rows are appended, so earlier pages stay in the list.
                        getAdapter().addAll(rows);
                        getAdapter().notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "search exception : " + throwable);
                        // start is unchanged, so the retry from the error footer asks for the same
                        // page.
                        loadMoreAdapter.showLoadError();
                    }
                }));
    }
}
