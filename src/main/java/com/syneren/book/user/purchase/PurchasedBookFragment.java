/*
 * Lists the books from getPurchasedBooks in a RecyclerViewFragment, with paging off and
 * pull-to-refresh on. It makes one request from start 0 for up to PAGE_SIZE books. loadData runs
 * the request on an io thread, then on the main thread maps each PurchasedBookBean to a
 * PurchasedBookItem, replaces the adapter's rows, and picks the empty or content state. A failure,
 * including a response whose isSuccess is false, is logged and shows the error state only when no
 * rows are shown yet, so a failed refresh keeps the old list. A row click opens that book's detail
 * screen with the source "purchased_book".
 */
package com.syneren.book.user.purchase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

/**
 * The books the user has bought chapters of, or bought whole, newest purchase first (one request of
 * up to PAGE_SIZE books). A row opens the book's detail screen.
 */
public class PurchasedBookFragment extends RecyclerViewFragment {

    private static final int PAGE_SIZE = 100;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Registers the row type with its layout and holder before any data arrives, so the
        // adapter can create holders for PurchasedBookItem rows.
        AdapterRegistry.getInstance().register(PurchasedBookItem.class, R.layout.item_purchased_book,
                PurchasedBookViewHolder.class);
        Analytics.trackPage("purchased_book");
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        // The loading state covers only a first load; on a refresh the current rows stay visible.
        if (!hasData()) {
            stateLayout.showLoading();
        }
        addDisposable(ServiceFactory.getInstance()
                .create(PurchaseService.class)
                .getPurchasedBooks(0, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<PurchasedBookBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<PurchasedBookBean>> bean) throws Exception {
                        if (!bean.isSuccess()) {
                            // Throwing here hands the server's refusal to the error consumer
                            // below, so it is handled like a network failure.
                            throw new Exception(bean.getMessage());
                        }
                        List<AdapterItem> items = new ArrayList<>();
                        // A null list is treated as no books and leads to the empty state.
                        if (bean.getValue() != null) {
                            for (PurchasedBookBean book : bean.getValue()) {
                                items.add(new PurchasedBookItem(book.bookId, book.name, book.author, book.coverUrl));
                            }
                        }
                        // setData replaces the rows, so a refresh does not repeat them.
                        getAdapter().setData(items);
                        getAdapter().notifyDataSetChanged();
                        if (items.isEmpty()) {
                            stateLayout.showEmpty("还没有购买过书籍");
                        } else {
                            stateLayout.showContent();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "load purchased books exception : " + throwable);
                        if (!hasData()) {
                            stateLayout.showError();
                        }
                    }
                }));
    }

    @Override
    public void onItemClick(OnItemClickListener.ClickEvent event, Object item, int position) {
        if (item instanceof PurchasedBookItem) {
            BookDetailActivity.start(context, ((PurchasedBookItem) item).bookId, "purchased_book");
        }
    }
}
