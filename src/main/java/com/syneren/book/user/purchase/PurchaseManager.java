package com.syneren.book.user.purchase;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.syneren.android.log.Logger;
import com.syneren.android.util.MainHandler;
import com.syneren.book.common.pay.PayCenter;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.account.UserService;
import com.syneren.book.user.recharge.CreditsBean;
import com.syneren.book.user.recharge.OrderBean;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's coins: the balance (fetched from the server and kept for the user it belongs to,
 * listeners told of every change on the main thread), recharges paid through PayCenter, and
 * chapter and book purchases with coins.
 */
public class PurchaseManager {
    private static final String TAG = "PurchaseManager";

    private static final PurchaseManager instance = new PurchaseManager();

    public static PurchaseManager getInstance() {
        return instance;
    }

    /**
     * Called on the main thread with the new balance.
     */
    public interface CreditsListener {
        void onCreditsUpdated(CreditsBean creditsBean);
    }

    private final List<CreditsListener> creditsListeners = new CopyOnWriteArrayList<>();

    /**
     * The last balance known, and the user it belongs to (-1: none).
     */
    private CreditsBean credits;
    private long creditsUserId = -1;

    /**
     * The largest gift of the recharge packages last shown.
     */
    private int maxGiftCoins;

    private PurchaseManager() {
    }

    @MainThread
    public void addCreditsListener(CreditsListener listener) {
        creditsListeners.add(listener);
    }

    @MainThread
    public void removeCreditsListener(CreditsListener listener) {
        creditsListeners.remove(listener);
    }

    public void setMaxGiftCoins(int maxGiftCoins) {
        this.maxGiftCoins = maxGiftCoins;
    }

    /**
     * Fetches the signed-in user's balance on an io thread; listeners hear of it when it arrives.
     */
    public void refreshCredits() {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                fetchCredits(UserManager.getInstance().getUserId());
            }
        });
    }

    /**
     * Asks the server for the balance of the signed-in user, userId, keeps it and tells the
     * listeners. Null when nobody is signed in (-1) or no balance came back.
     */
    @WorkerThread
    @Nullable
    public CreditsBean fetchCredits(long userId) {
        if (userId == -1) {
            return null;
        }
        try {
            HttpResultBean<CreditsBean> result = ServiceFactory.getInstance().create(UserService.class).getCredits();
            if (result.isSuccess() && result.getValue() != null) {
                setCredits(userId, result.getValue());
                return result.getValue();
            }
            Logger.error(TAG, "fetchCredits failed: " + result.getMessage());
        } catch (RuntimeException e) {
            Logger.error(TAG, "fetchCredits exception", e);
        }
        return null;
    }

    /**
     * The last balance known for the user, without asking the server; null when none is known.
     */
    @Nullable
    public synchronized CreditsBean getCredits(long userId) {
        return userId == creditsUserId ? credits : null;
    }

    /**
     * Takes the balance a purchase answer reported for the user; the other amounts stay as last
     * known.
     */
    public void updateCredits(int totalAmount, long userId) {
        CreditsBean bean = new CreditsBean();
        CreditsBean known = getCredits(userId);
        if (known != null) {
            bean.creditsGiftAmount = known.creditsGiftAmount;
            bean.expireSoonAmount = known.expireSoonAmount;
        }
        bean.totalAmount = totalAmount;
        setCredits(userId, bean);
    }

    private void setCredits(long userId, final CreditsBean bean) {
        synchronized (this) {
            credits = bean;
            creditsUserId = userId;
        }
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CreditsListener listener : creditsListeners) {
                    listener.onCreditsUpdated(bean);
                }
            }
        });
    }

    /**
     * Recharges on an io thread: the server makes the order, PayCenter pays it and blocks until the
     * pay app answers, then the balance is fetched again. Emits true only when PayCenter reported
     * the payment done; every other end is an error.
     */
    public Observable<Boolean> purchase(final PurchaseRequest request) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HttpResultBean<OrderBean> order = ServiceFactory.getInstance().create(UserService.class)
                        .getOrder(request.payKey, request.planId, request.packageId, request.payAmount,
                                request.credits, request.creditsGift);
                if (!order.isSuccess() || order.getValue() == null) {
                    throw new PurchaseException("create order failed: " + order.getMessage());
                }
                if (!PayCenter.getInstance().pay(request.payType, order.getValue().queryContent)) {
                    throw new PurchaseException("pay failed");
                }
                fetchCredits(UserManager.getInstance().getUserId());
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Buys chapters of a book with coins, at the price the user was shown; with wholeBook the
     * whole book is bought and chapterIds are not read. The answer says whether the server sold
     * them; when it did not (e.g. its price differs or the balance is short) it carries the
     * server's price and the balance. Throws PurchaseException when no answer came.
     */
    @WorkerThread
    public static PurchaseResult buyChapters(long bookId, long[] chapterIds, int price, boolean wholeBook) {
        StringBuilder ids = new StringBuilder();
        if (chapterIds != null) {
            for (long chapterId : chapterIds) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(chapterId);
            }
        }
        HttpResultBean<PurchaseResult> result;
        try {
            result = ServiceFactory.getInstance().create(PurchaseService.class)
                    .buyChapters(bookId, ids.toString(), price, wholeBook);
        } catch (RuntimeException e) {
            throw new PurchaseException("buy chapters failed", e);
        }
        if (!result.isSuccess() || result.getValue() == null) {
            throw new PurchaseException(TextUtils.isEmpty(result.getMessage()) ? "buy chapters failed" : result.getMessage());
        }
        return result.getValue();
    }

    /**
     * What the user has bought of the book. Nothing is bought when nobody is signed in (-1) or the
     * server gave no answer.
     */
    @WorkerThread
    public static PurchaseInfo query(long uid, long bookId) {
        if (uid != -1) {
            try {
                HttpResultBean<PurchaseInfo> result = ServiceFactory.getInstance().create(PurchaseService.class)
                        .getPurchaseInfo(bookId);
                if (result.isSuccess() && result.getValue() != null) {
                    return result.getValue();
                }
            } catch (RuntimeException e) {
                Logger.error(TAG, "query purchase exception", e);
            }
        }
        return new PurchaseInfo();
    }
}
