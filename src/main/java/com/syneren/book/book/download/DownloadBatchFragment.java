/*
 * Shows batch purchase offers for the book loaded by the host DownloadActivity. These are the
 * configured discount tiers that fit within its buyCount, plus a last option that only downloads
 * chapters not locked, for free. Selecting an option recomputes the price: the listed prices of
 * the next N locked chapters from startIndex are summed, then the lower of the book discount and
 * the tier discount is applied. The buy button either opens the recharge dialog or runs purchase,
 * which buys the locked chapters on an io thread, updates credits and the shelf, then queues
 * downloads for the whole range on the main thread and closes the activity. All chapter, price and
 * account state is read from, and partly written back to, the host activity.
 */
package com.syneren.book.book.download;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Rect;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.MainHandler;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.base.config.BatchDiscount;
import com.syneren.book.base.config.BatchDiscountConfig;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.book.BookException;
import com.syneren.book.book.BookManager;
import com.syneren.book.book.catalog.CatalogChapter;
import com.syneren.book.reader.purchase.PurchaseBarHelper;
import com.syneren.book.user.purchase.PurchaseException;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.user.purchase.PurchaseResult;
import com.syneren.book.user.recharge.CreditsBean;
import com.syneren.book.user.recharge.DialogActivity;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.user.shelf.BookShelfRecord;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.util.PriceCalculator;
import com.syneren.android.device.DeviceUtils;

import net.hzread.book.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadBatchFragment extends BaseFragment implements DiscountAdapter.OnDiscountSelectListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.llOriginChapter)
    LinearLayout llOriginChapter;
    @BindView(R.id.tvOriginChapter)
    TextView tvOriginChapter;
    @BindView(R.id.mBuyView)
    DownloadBuyView mBuyView;

    /**
     * Host activity, cast in onViewCreated; this fragment only works inside DownloadActivity.
     */
    private DownloadActivity activity;
    /**
     * Discounted price of the selected option; the buy button compares it with credits, and
     * applyServerPrice may replace it.
     */
    private int totalPrice;
    /**
     * Rebuilt by buildTrackParams before each purchase or free download.
     */
    private Map trackParams;

    /**
     * Fitting tiers first, then one free option last; adapter positions index this list.
     */
    private List<DiscountItem> discountItems = new ArrayList<>();
    /**
     * Percent of the full price to pay, so 100 means no discount.
     */
    protected int discountRate = 100;
    protected int originPrice = 0;
    /**
     * Locked chapters to charge for; downloadChapters also holds the unlocked chapters passed in
     * the same range. Both are cleared at the start of each purchase.
     */
    List<CatalogChapter> selectedChapters = new ArrayList<>();
    List<CatalogChapter> downloadChapters = new ArrayList<>();

    private DiscountAdapter adapter;
    PurchaseBarHelper purchaseHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_batch;
    }

    @Override
    public void onViewCreated(View rootView) {
        mBuyView.setVisibility(View.VISIBLE);
        // Assigned before setupRecycler, because the adapter and item decoration both use it.
        activity = (DownloadActivity) getActivity();
        setupRecycler();
        purchaseHelper = new PurchaseBarHelper(mBuyView.buyButton, mBuyView.buyLabelView);
        bindListeners();
        Analytics.trackEvent("page_exposed", "page_download", new HashMap<>());
    }

    @Override
    public void initData() {
        // Needs the adapter built in onViewCreated, so that must run first.
        List<BatchDiscount> discounts = BatchDiscountConfig.getInstance().getBatchDiscounts();
        discountItems.addAll(buildDiscountItems(discounts));
        DiscountItem common = new DiscountItem();
        common.setFreeAndPurchased(true);
        discountItems.add(common);

        // Position 0 is the first fitting tier, or the free option when no tier fits.
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();
        // With no chapters the price area is left unset.
        if (activity.chapters.isEmpty()) {
            return;
        }
        // Labels the starting chapter, falling back to the first chapter when startIndex is -1.
        tvOriginChapter.setText(activity.chapters.get(activity.startIndex != -1 ? activity.startIndex : 0).getChapterName());
        refreshPrice();
    }

    private void bindListeners() {
        mBuyView.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With too few credits for totalPrice, the recharge dialog opens with the book
                // title; otherwise purchase handles both paid tiers and the free option.
                if (activity.credits < totalPrice) {
                    DialogActivity.start(activity, activity.bookTitle, 2);
                } else {
                    purchase();
                }
            }
        });
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Two-column grid: even positions are the left column, so they get an 8dp gap on
                // their right.
                int index = parent.getChildAdapterPosition(view);
                if (index % 2 == 0) {
                    outRect.right = DeviceUtils.dpToPx(activity, 8.0F);
                }
                if (index > 1) {//第二排起都具有这个顶边距
                    outRect.top = DeviceUtils.dpToPx(activity, 8.0F);
                }
            }
        });
        adapter = new DiscountAdapter(activity, discountItems);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * 创建优惠选项
     */
    private List<DiscountItem> buildDiscountItems(List<BatchDiscount> discounts) {
        List<DiscountItem> items = new ArrayList<>();
        if (discounts == null) {
            return items;
        }
        for (BatchDiscount discount : discounts) {
            // Tiers needing more chapters than are locked are dropped: buyCount 25 with tiers 10,
            // 20 and 50 keeps 10 and 20.
            if (discount.chapterSize > activity.buyCount) {
                continue;
            }
            DiscountItem item = new DiscountItem();
            item.chapterSize = discount.chapterSize;
            item.discountRate = discount.discountRate;
            item.mStrDiscount = discount.getStrDiscount();
            items.add(item);
        }
        return items;
    }

    @Override
    public void onDiscountSelected(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        refreshPrice();
    }

    /**
     * 刷新价格基础信息
     */
    public void refreshPrice() {
        int selectedPosition = adapter.getSelectedPosition();
        DiscountItem item = discountItems.get(selectedPosition);
        // The free option costs nothing and counts only unlocked chapters that are not selected.
        if (item.isfreeAndPurchased) {
            totalPrice = 0;
            originPrice = 0;
            mBuyView.selectedCountView.setText(DimenUtils.getFormattedString(R.string.selected_chapters_count, countChapters(true)));
            mBuyView.buyCountView.setText("");
            mBuyView.discountDescView.setVisibility(View.GONE);
            mBuyView.originPriceView.setVisibility(View.GONE);
            mBuyView.priceView.setText(DimenUtils.getFormattedString(R.string.coins_detail_content, 0));
        } else {
            int buyCount = discountItems.get(selectedPosition).chapterSize;
            mBuyView.selectedCountView.setText(DimenUtils.getFormattedString(R.string.selected_chapters_count, countChapters(false)));
            mBuyView.buyCountView.setText(DimenUtils.getFormattedString(R.string.buy_chapters_count, buyCount));

            int discountRateOffer = item.discountRate;
            // A book discountRate of 0 is treated as 100, meaning no book discount.
            int bookDiscount = activity.bookDetail.discountRate == 0 ? 100 : activity.bookDetail.discountRate;

            // The lower percent wins: a book at 90 and a tier at 80 give 80.
            discountRate = bookDiscount < discountRateOffer ? bookDiscount : discountRateOffer;
            int orginPriceChapter = calcOriginPrice(item.chapterSize);
            totalPrice = originPrice = orginPriceChapter;

            if (discountRate >= 100) {
                mBuyView.discountDescView.setVisibility(View.GONE);
                mBuyView.originPriceView.setVisibility(View.GONE);
                mBuyView.priceView.setText(DimenUtils.getFormattedString(R.string.coins_detail_content, orginPriceChapter));
            } else {
                mBuyView.discountDescView.setVisibility(View.VISIBLE);
                mBuyView.originPriceView.setVisibility(View.VISIBLE);

                DecimalFormat df = new DecimalFormat("#.#");

                // Shown on a ten-point scale with at most one decimal: 85 becomes "8.5" and 80
                // becomes "8".
                String bookDiscountStr = df.format(discountRate / 10.0f);
                mBuyView.discountDescView.setText(DimenUtils.getFormattedString(R.string.discount_desc, bookDiscountStr));
                // originPrice keeps the undiscounted sum for the struck-through label and
                // tracking.
                totalPrice = PriceCalculator.applyDiscount(orginPriceChapter, discountRate);

                mBuyView.originPriceView.setText(String.format(getString(R.string.coins_detail_content), orginPriceChapter));
                mBuyView.priceView.setText(String.format(getString(R.string.coins_detail_content), totalPrice));
            }
        }
        // Runs after the price is set, so the balance and purchase bar see the new totalPrice.
        updateCredits();
    }

    /**
     * With countAll, counts unselected unlocked chapters across the book. Without it, walks from
     * startIndex counting unselected chapters until the tier's number of locked ones is reached.
     * Example: tier 2 over unselected [locked, free, locked, locked] counts 3, stopping before the
     * fourth.
     */
    private int countChapters(boolean countAll) {
        int counts = 0;
        if (!countAll) {
            int buyCount = discountItems.get(adapter.getSelectedPosition()).chapterSize;
            for (int i = activity.startIndex; i < activity.chapters.size(); i++) {
                CatalogChapter catalog = activity.chapters.get(i);
                if (buyCount == 0) {
                    break;
                }
                if (!catalog.isSelected()) {
                    counts++;
                    if (activity.chapters.get(i).isLocked()) {
                        buyCount--;
                    }
                }
            }
        } else {
            for (CatalogChapter catalog : activity.chapters) {
                if (!catalog.isLocked()) {
                    if (!catalog.isSelected()) {
                        counts++;
                    }
                }
            }
        }
        return counts;
    }

    private void updateCredits() {
        // The balance stays hidden while credits is still -1.
        if (activity.credits != -1) {
            mBuyView.balanceView.setText(DimenUtils.getFormattedString(R.string.coins_detail_content, activity.credits));
            mBuyView.balanceView.setVisibility(View.VISIBLE);
        }
        purchaseHelper.update(false, totalPrice, activity.credits, activity.accountId);
    }

    /**
     * 计算原价
     */
    private int calcOriginPrice(int chapterSize) {
        // Sums the price of the first chapterSize locked chapters from startIndex, skipping
        // unlocked ones. Example: locked 10, free, locked 12 with chapterSize 2 gives 22. With
        // fewer locked chapters than chapterSize, it stops at the end of the list.
        int totalPrice = 0;
        for (int i = activity.startIndex; i < activity.chapters.size() && chapterSize != 0; i++) {
            if (activity.chapters.get(i).isLocked()) {
                chapterSize -= 1;
                totalPrice += activity.chapters.get(i).getPrice();
            }
        }
        return totalPrice;
    }

    /**
     * 购买所选章节并下载
     */
    private void purchase() {
        selectedChapters.clear();
        downloadChapters.clear();
        int position = adapter.getSelectedPosition();
        DiscountItem item = discountItems.get(position);
        // The free option skips the purchase flow and the buyDisabled check.
        if (item.isfreeAndPurchased) {
            downloadWithoutPurchase();
           return;
        }
        // When buying is disabled, a configured tip is shown and nothing is charged.
        if (activity.bookDetail.buyDisabled) {
            ToastUtil.showShort(ApiHost.BUY_DISABLE_TIPS.getValue());
            return;
        }
        // Stops once the tier's count of locked chapters is collected; unlocked chapters passed on
        // the way are only downloaded. Example: tier 2 over [locked A, free B, locked C, free D]
        // buys A and C and downloads A, B and C.
        for (int i = activity.startIndex; i < activity.chapters.size() && selectedChapters.size() != item.chapterSize; i++) {
            CatalogChapter catalog = activity.chapters.get(i);
            if (catalog.isLocked()) {
                selectedChapters.add(catalog);
            }
            downloadChapters.add(catalog);
        }

        buildTrackParams();
        // buyChapters runs on the io scheduler; the displayed totalPrice is sent with the request.
        addDisposable(Observable.just(totalPrice).map(new Function<Integer, List<Long>>() {
            @Override
            public List<Long> apply(Integer integer) {
                long[] chapterIds = toLongArray(selectedChapters);
                List<Long> downloads = toIds(downloadChapters);
                PurchaseResult result = PurchaseManager.buyChapters(activity.bookId, chapterIds, integer, false);
                if (result.success) {
                    // The activity result is set only on success, so the caller sees RESULT_BUY_OK
                    // only after a real purchase.
                    activity.setResult(DownloadActivity.RESULT_BUY_OK);
                    for (CatalogChapter chapter : selectedChapters) {
                        chapter.locked = true;
                    }
                    PurchaseManager.getInstance().updateCredits(result.remainingCredits, activity.getAccountId());
                    Analytics.trackEvent("calc_buy_chapters_success", "page_buy_chapters", trackParams, totalPrice);
                } else {
                    // Posted to the main thread because this runs on io while the toast and
                    // applyServerPrice touch views.
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(result.message)) {
                                ToastUtil.showShort(result.message);
                            }
                            applyServerPrice(result);
                        }
                    });
                    Analytics.trackEvent("calc_buy_chapters_fail", "page_buy_chapters", trackParams, totalPrice);
                    // Clearing the list makes the subscriber return without downloading or closing
                    // the page.
                    downloads.clear();
                }
                // The shelf update and download event run whether or not the purchase succeeded.
                updateBookShelf();
                return downloads;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Long>>() {
            @Override
            public void accept(List<Long> chapterIds) {
                // An empty list, after a failed purchase or an empty range, keeps the page open.
                if (chapterIds.size() <= 0) {
                    return;
                }
                saveDownloads(chapterIds);
                activity.finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Any exception from the purchase, credit or shelf steps ends here, and
                // handleError closes the activity first.
                handleError(throwable, trackParams);
            }
        }));
    }

    /**
     * Takes unlocked, unselected chapters from the whole book, not just from startIndex.
     */
    private void downloadWithoutPurchase() {
        for (CatalogChapter chapter : activity.chapters) {
            if (!chapter.isLocked()) {
                if (!chapter.isSelected()) {
                    downloadChapters.add(chapter);
                }
            }
        }
        if (downloadChapters.size() > 0) {
            saveDownloads(toIds(downloadChapters));
            buildTrackParams();
            activity.finish();
        } else {
            ToastUtil.showLong("没有可下载章节");
        }
    }

    private void updateBookShelf() {
        // Needs bookDetail to be loaded; the record is filled from its fields.
        BookShelfRecord record = new BookShelfRecord(activity.bookDetail.id, activity.bookDetail.name, "", activity.bookDetail.coverUrl, 1, activity.bookDetail.lastChapterInBookIdx);
        BookShelfManager.getInstance().addToShelf(record, activity.getAccountId());
        Analytics.logBookEvent(activity.bookDetail.id, activity.bookDetail.name, "download", "download");
    }

    private void buildTrackParams() {
        trackParams = new HashMap<>();
        trackParams.put("total_price", String.valueOf(totalPrice));
        trackParams.put("book_id", String.valueOf(activity.bookId));
        trackParams.put("book_name", String.valueOf(activity.bookTitle));
        // chapters_number counts the chapters paid for; download_chapters counts every chapter in
        // the range.
        trackParams.put("chapters_number", String.valueOf(selectedChapters.size()));
        trackParams.put("discount", String.valueOf(discountRate));
        trackParams.put("download_chapters", String.valueOf(downloadChapters.size()));
        trackParams.put("origin_price", String.valueOf(originPrice));
    }

    /**
     * 保存下载记录
     */
    private void saveDownloads(List<Long> chapterIds) {
        // Without bookDetail, the download is recorded by book id alone; otherwise a shelf record
        // is built from the detail.
        if (activity.bookDetail == null) {
            BookManager.getInstance().download(activity.getAccountId(), activity.bookId, "", chapterIds);
        } else {
            BookShelfRecord record = new BookShelfRecord(activity.bookDetail.id, activity.bookDetail.name,
                    "", activity.bookDetail.coverUrl, 1, activity.bookDetail.lastChapterInBookIdx);
            BookManager.getInstance().download(activity.getAccountId(), record, chapterIds);
        }
    }

    @NonNull
    private List<Long> toIds(List<CatalogChapter> catalogs) {
        List<Long> list = new ArrayList<>(catalogs.size());
        for (CatalogChapter chapter : catalogs) {
            list.add(chapter.chapterId);
        }
        return list;
    }

    private long[] toLongArray(List<CatalogChapter> chapters) {
        long[] chapterIds = new long[chapters.size()];
        for (int i = 0; i < chapters.size(); i++) {
            chapterIds[i] = chapters.get(i).chapterId;
        }
        return chapterIds;
    }

    private void handleError(Throwable throwable, Map trackParams) {
        activity.finish();
        String alert = "";
        // A BookException shows its own message when it has one.
        if (throwable instanceof BookException) {
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                alert = throwable.getMessage();
            } else {
                alert = "下载失败";
            }
        } else if (throwable instanceof PurchaseException) {
            // The purchase-failure event is logged only when chapters were actually being bought.
            if (selectedChapters.size() > 0) {
                Analytics.trackEvent("calc_buy_chapters_fail", "page_buy_chapters", trackParams, totalPrice);
            }
            alert = "购买出错";
        } else {
            Logger.e(TAG, "download fail!", throwable);
            alert = "下载失败";
        }
        if (!TextUtils.isEmpty(alert)) {
            ToastUtil.showShort(alert);
        }
    }

    @MainThread
    private void applyServerPrice(PurchaseResult result) {
        // A server price is applied only when it is nonzero and differs from the local one; the
        // local balance is then replaced by the server's remaining credits. Example: a local price
        // of 90 against a server price of 100 shows 100.
        if (totalPrice != result.serverPrice && result.serverPrice != 0) {
            totalPrice = result.serverPrice;
            activity.credits = result.remainingCredits;
            mBuyView.priceView.setText(String.format(getString(R.string.coins_detail_content), totalPrice));
            mBuyView.balanceView.setText(String.format(getString(R.string.coins_detail_content), activity.credits));
            purchaseHelper.update(false, totalPrice, result.remainingCredits, activity.accountId);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On resume, for example after the recharge dialog, credits are reloaded and the price
        // recomputed; this is skipped while credits is still unknown (-1).
        if (activity.credits != -1) {
            CreditsBean creditsBean = PurchaseManager.getInstance().getCredits(activity.accountId);
            if (creditsBean != null) {
                activity.credits = creditsBean.totalAmount;
                refreshPrice();
            }
        }
    }
}
