/*
 * A screen for buying a whole book with coins: initView reads the book, price and flags from the
 * launching intent, and onResume fetches the balance on an io thread every time the screen comes
 * back. showPrice redraws the price, the balance and the PurchaseBarHelper button from the shared
 * fields price, credits, accountId, buyDisabled and buying. A tap shows a toast, opens a recharge,
 * or runs PurchaseManager.buyChapters off the main thread with buying set. onPurchased then either
 * finishes or shows the server's price and balance.
 */
package com.syneren.book.reader.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.book.BookManager;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.user.purchase.PurchaseResult;
import com.syneren.book.user.recharge.CreditsBean;
import com.syneren.book.user.recharge.DialogActivity;
import com.syneren.book.util.DimenUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.hzread.book.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog that sells a whole book for coins: the book, its price and the balance, and a buy
 * button (a recharge when the coins fall short). After buying, the book is downloaded and the
 * result is RESULT_OK.
 */
public class BuyBookDialogActivity extends BaseActivity {

    private String bookName;
    private int price;
    private long bookId;
    private boolean buyDisabled;
    private int source;

    /**
     * -1 until the first balance fetch returns; PurchaseBarHelper shows no shortfall for -1, so
     * the bar offers a plain buy until then.
     */
    private long accountId = -1;
    /**
     * -1 until the balance is known.
     */
    private int credits = -1;
    /**
     * True while a purchase request runs; showPrice passes it as disabled, so the button cannot
     * send a second request.
     */
    private boolean buying;

    private TextView priceView;
    private TextView balanceView;
    private PurchaseBarHelper purchaseBar;

    /**
     * @param lastChapterIdx index of the book's last chapter, to show the chapter count
     */
    public static void start(Activity activity, String bookName, int totalPrice, long bookId, int lastChapterIdx,
                             String coverUrl, boolean buyDisabled, int requestCode, int source) {
        // The extra keys must match the ones initView reads; the result comes back to the caller
        // under requestCode.
        Intent intent = new Intent(activity, BuyBookDialogActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("bookId", bookId);
        intent.putExtra("lastChapterIdx", lastChapterIdx);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("buyDisabled", buyDisabled);
        intent.putExtra("source", source);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_book;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        bookName = intent.getStringExtra("bookName");
        price = intent.getIntExtra("totalPrice", 0);
        bookId = intent.getLongExtra("bookId", 0);
        buyDisabled = intent.getBooleanExtra("buyDisabled", false);
        source = intent.getIntExtra("source", 0);

        // The "lastChapterIdx" extra is turned into a count by adding one: index 49 shows 50
        // chapters.
        ImageLoader.load(this, (ImageView) findViewById(R.id.iv_cover), intent.getStringExtra("coverUrl"), 2);
        ((TextView) findViewById(R.id.tv_book_name)).setText(bookName);
        ((TextView) findViewById(R.id.tv_chapter_count)).setText(
                DimenUtils.getFormattedString(R.string.buy_book_chapter_count, intent.getIntExtra("lastChapterIdx", 0) + 1));
        priceView = (TextView) findViewById(R.id.tv_price);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        TextView buyButton = (TextView) findViewById(R.id.tv_buy);
        purchaseBar = new PurchaseBarHelper(buyButton, (TextView) findViewById(R.id.tv_buy_label));
        // Runs before any balance is known: credits is -1, so the balance text is left as the
        // layout has it, and accountId is -1, so no shortfall is shown.
        showPrice();

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClicked();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The balance is read again on every resume, so it is current after a recharge.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The uid and the total come back as one long pair; a null bean becomes -1, which keeps
        // the balance unknown.
        addDisposable(Observable.fromCallable(() -> {
            long uid = UserManager.getInstance().getUserId();
            CreditsBean bean = PurchaseManager.getInstance().fetchCredits(uid);
            return new long[]{uid, bean == null ? -1 : bean.totalAmount};
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(values -> {
                    accountId = values[0];
                    credits = (int) values[1];
                    showPrice();
                }, throwable -> Logger.error(TAG, "load credits exception", throwable)));
    }

    private void showPrice() {
        priceView.setText(DimenUtils.getFormattedString(R.string.coins_detail_content, price));
        if (credits != -1) {
            balanceView.setText(DimenUtils.getFormattedString(R.string.coins_detail_content, credits));
        }
        // The button is disabled when buying is not allowed or a request is already running.
        purchaseBar.update(buyDisabled || buying, price, credits, accountId);
    }

    private void onBuyClicked() {
        // The order of checks matters. An unknown balance (-1) is below any price of zero or more,
        // so a tap before the fetch returns opens the recharge. Example: price 300 and credits 120
        // opens DialogActivity with 2 instead of buying.
        if (buyDisabled) {
            ToastUtil.showShort(ApiHost.BUY_DISABLE_TIPS.getValue());
            return;
        }
        if (credits < price) {
            DialogActivity.start(this, bookName, 2);
            return;
        }
        // Set and drawn before the request starts, so the button is already disabled while it
        // runs.
        buying = true;
        showPrice();
        final Map<String, String> params = new HashMap<>();
        params.put("book_id", String.valueOf(bookId));
        params.put("book_name", String.valueOf(bookName));
        params.put("source", String.valueOf(source));
        params.put("total_price", String.valueOf(price));
        // The price shown at the time of the tap is sent, with an empty chapter-id array and true,
        // even if onPurchased later changes price.
        final int shownPrice = price;
        addDisposable(Observable.fromCallable(() -> PurchaseManager.buyChapters(bookId, new long[0], shownPrice, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPurchased, throwable -> {
                    // On an exception, buying is cleared and the bar redrawn so the button works
                    // again; the fail event carries the same params as the click event.
                    Logger.error(TAG, "buy book exception", throwable);
                    Analytics.trackEvent("calc_buy_book_fail", "page_buy_book", params);
                    buying = false;
                    showPrice();
                    ToastUtil.showShort(getString(R.string.buy_book_failed));
                }));
        // Tracked right after subscribing, whatever the outcome.
        Analytics.trackEvent("buy_book_click", "page_buy_book", params);
    }

    private void onPurchased(PurchaseResult result) {
        // Cleared first, so both the success and the failure branch leave the button enabled.
        buying = false;
        if (result.success) {
            // The stored balance is updated for the account the balance was fetched for, then the
            // download starts before the screen closes.
            PurchaseManager.getInstance().updateCredits(result.remainingCredits, accountId);
            BookManager.getInstance().loadBook(accountId, bookId, bookName);
            Analytics.logBookEvent(bookId, bookName, "buy_book_success", "page_buy_book");
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (!TextUtils.isEmpty(result.message)) {
            ToastUtil.showShort(result.message);
        }
        // The server's price and balance are shown, so a second tap pays what the server asks.
        if (result.serverPrice != 0) {
            price = result.serverPrice;
        }
        // Taken from the result even on failure, replacing the balance fetched on resume.
        credits = result.remainingCredits;
        showPrice();
    }
}
