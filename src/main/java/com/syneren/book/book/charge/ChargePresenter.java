package com.syneren.book.book.charge;

import a.a.d.e;
import a.a.d.f;
import a.a.f_2;

import android.content.Context;

import com.syneren.android.log.Logger;
import com.syneren.book.book.BookException;
import com.syneren.book.book.BookManager;
import com.syneren.book.reader.ReaderActivity;
import com.syneren.book.user.account.UserManager;

/**
 * Holds a Context until detach(), so the owner must call detach to let it go.
 */
public class ChargePresenter implements ChargeContract {
    private static final String TAG = "c";
    private Context context;
    private a.a.b.a_2 disposables;

    public ChargePresenter(Context context) {
        this.context = context;
        disposables = new a.a.b.a_2();
    }


    @Override
    public void purchase(final ChargeItem item) {
        // Starts from a single true value so the shelf and purchase calls run inside the chain; a
        // BookException from them only reaches the Throwable handler and is logged.
        disposables.a(f_2.a(true)
                .b(new f<Boolean, Boolean>() {
                    @Override
                    public Boolean a(Boolean aBoolean) throws BookException {
                        long userId = UserManager.getInstance().getUserId();
                        boolean vip = UserManager.getInstance().isVipActive(false, userId);
                        // The book is added to the shelf before the pay check, so it stays on the
                        // shelf even if purchaseBook throws.
                        BookManager.getInstance().addToShelf(item);
                        // Limited-free books and active VIP users open directly; everyone else
                        // goes through purchaseBook.
                        if (!"limited_free".equals(item.payType) && !vip){
                            BookManager.getInstance().purchaseBook(item);
                        }else {
                            BookManager.getInstance().openBook(userId, item.bookId, item.title);
                        }
                        return true;
                    }
                })
                .b(a.a.h.a_2.b())
                .a(a.a.a.b.a_2.a())
                .a(new e<Boolean>() {
                    @Override
                    public void a(Boolean aBoolean) {
                    }
                }, new e<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        Logger.error(TAG, throwable);
                    }
                })
        );
    }

    @Override
    public void openReader(ChargeItem item, int position) {
        // After detach() the context is null, so a late call returns silently instead of starting
        // the reader.
        if (context == null || item == null) {
            return;
        }
        ReaderActivity.start(context, item.bookId, position);
    }

    @Override
    public void detach() {
        disposables.a();
        // Drops the reference so the presenter no longer holds the Context.
        context = null;
    }
}
