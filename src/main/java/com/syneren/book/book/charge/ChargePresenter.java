/*
 * Charge-screen presenter: adds a book to the shelf, then either buys it or just loads it, and
 * opens the reader. The purchase work runs on an io thread under a CompositeDisposable, and detach
 * disposes it and drops the context, which ends all later work.
 */
package com.syneren.book.book.charge;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.syneren.android.log.Logger;
import com.syneren.book.book.BookException;
import com.syneren.book.book.BookManager;
import com.syneren.book.reader.ReaderActivity;
import com.syneren.book.user.account.UserManager;

public class ChargePresenter implements ChargeContract {
    /**
     * Log tag passed to Logger.error in purchase.
     */
    private static final String TAG = "c";
    private Context context;
    private CompositeDisposable disposables;

    public ChargePresenter(Context context) {
        this.context = context;
        disposables = new CompositeDisposable();
    }


    @Override
    public void purchase(final ChargeItem item) {
        // Runs on the io scheduler because the user and book manager calls in map can block and
        // can throw BookException.
        disposables.add(Observable.just(true)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws BookException {
                        long userId = UserManager.getInstance().getUserId();
                        boolean vip = UserManager.getInstance().isVipActive(false, userId);
                        // The book is put on the shelf before the pay-type check, so it is added
                        // even if the later purchase or load fails.
                        BookManager.getInstance().addToShelf(item);
                        // Buys only when the pay type is not "limited_free" and the user has no
                        // active VIP. For example, a "limited_free" book or any book for a VIP
                        // user is loaded, not bought.
                        if (!"limited_free".equals(item.payType) && !vip){
                            BookManager.getInstance().purchaseBook(item);
                        }else {
                            BookManager.getInstance().loadBook(userId, item.bookId, item.title);
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, throwable);
                    }
                })
        );
    }

    @Override
    public void openReader(ChargeItem item, int source) {
        // After detach the context is null, so opening the reader becomes a no-op.
        if (context == null || item == null) {
            return;
        }
        ReaderActivity.start(context, item.bookId, source);
    }

    @Override
    public void detach() {
        // Cancels a purchase still running. The disposed CompositeDisposable also disposes
        // anything added later, so purchase after detach does nothing.
        disposables.dispose();
        context = null;
    }
}
