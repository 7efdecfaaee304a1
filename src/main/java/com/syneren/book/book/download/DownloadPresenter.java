/*
 * Loads everything the download screen needs in one background call and hands it to the view on
 * the main thread. loadBook runs load on the io scheduler and shows loading through
 * LoadingTransformer with the view's loading view. On success it sets the account id, credits,
 * book detail and then chapter groups, in that order; any exception from load ends in showError.
 * load gathers these into one BookData.
 */
package com.syneren.book.book.download;

import com.syneren.android.log.Logger;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.book.BookApiService;
import com.syneren.book.book.BookException;
import com.syneren.book.book.BookManager;
import com.syneren.book.book.catalog.CatalogBean;
import com.syneren.book.book.catalog.CatalogChapter;
import com.syneren.book.book.detail.BookDetailChargeBean;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.user.recharge.CreditsBean;
import com.syneren.book.view.loading.LoadingTransformer;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads what the download screen shows: the signed-in user and balance, the book's details and
 * its chapters with their prices, purchase and download state.
 */
public class DownloadPresenter {
    private static final String TAG = "DownloadPresenter";

    private final DownloadContract.View view;

    public DownloadPresenter(DownloadContract.View view) {
        this.view = view;
    }

    /**
     * What one load brings.
     */
    private static class BookData {
        long accountId;
        /**
         * -1 means unknown, as DownloadContract expects, and stays so when no balance is found.
         */
        int credits = -1;
        BookDetailChargeBean detail;
        List<ChapterGroups.GroupHolder> groups;
    }

    /**
     * @param fromPurchase opened from a purchase prompt: the balance is asked of the server even
     *                     when one is known
     */
    public void loadBook(final long bookId, final boolean fromPurchase) {
        // fromCallable runs load only when subscribed, which happens right here; subscribeOn moves
        // its blocking calls off the main thread.
        Disposable disposable = Observable.fromCallable(new Callable<BookData>() {
            @Override
            public BookData call() throws Exception {
                return load(bookId, fromPurchase);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new LoadingTransformer<BookData>(view.getLoadingView()))
                .subscribe(new Consumer<BookData>() {
                    @Override
                    public void accept(BookData data) {
                        // Groups come last, after the book detail, which the view relies on.
                        view.setAccountId(data.accountId);
                        view.setCredits(data.credits);
                        view.showBookDetail(data.detail);
                        view.showChapterGroups(data.groups);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "load book " + bookId + " exception", throwable);
                        view.showError();
                    }
                });
        // The load ends with the screen.
        if (view instanceof BaseActivity) {
            ((BaseActivity) view).addDisposable(disposable);
        }
    }

    private BookData load(long bookId, boolean fromPurchase) throws BookException {
        BookData data = new BookData();
        data.accountId = UserManager.getInstance().getUserId();
        data.detail = BookManager.getInstance().getBookDetail(bookId);
        // Without the detail there is nothing to show, so the load fails with code 0 and the
        // screen shows its error.
        if (data.detail == null) {
            throw new BookException(0, "no detail of book " + bookId);
        }
        HttpResultBean<CatalogBean> catalog = ServiceFactory.getInstance().create(BookApiService.class).getBookCatalog(bookId);
        // A failed response, a missing value or a missing chapter list all fail the load with the
        // server's code and message.
        if (!catalog.isSuccess() || catalog.getValue() == null || catalog.getValue().chapters == null) {
            throw new BookException(catalog.getCode(), catalog.getMessage());
        }
        // Chapters keep catalog order, which ChapterGroups needs for its numbered group titles.
        List<CatalogChapter> chapters = new ArrayList<>();
        for (CatalogBean.ChapterBean bean : catalog.getValue().chapters) {
            CatalogChapter chapter = new CatalogChapter();
            chapter.chapterId = bean.chapterId;
            chapter.index = bean.index;
            chapter.wordCount = bean.wordCount;
            chapter.setChapterName(bean.name);
            chapter.setPrice(bean.price);
            chapter.setPurchased(bean.purchased);
            // Selected marks a chapter already downloaded.
            chapter.setSelected(BookManager.getInstance().isChapterDownloaded(bookId, bean.chapterId));
            chapters.add(chapter);
        }
        data.groups = ChapterGroups.group(chapters);

        // With fromPurchase the cached balance is skipped and fetched instead; otherwise the
        // cached one is used and fetched only when missing. If both give null, credits stays -1.
        CreditsBean credits = fromPurchase ? null : PurchaseManager.getInstance().getCredits(data.accountId);
        if (credits == null) {
            credits = PurchaseManager.getInstance().fetchCredits(data.accountId);
        }
        if (credits != null) {
            data.credits = credits.totalAmount;
        }
        return data;
    }
}
