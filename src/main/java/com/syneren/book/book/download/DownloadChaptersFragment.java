/*
 * Lets the user pick chapters of a book to download, prices the locked ones with book and batch
 * discounts, then buys and downloads them. The host DownloadActivity supplies chapter groups, book
 * detail, credits and ids, and the adapter holds group holders whose chapters carry a downloaded
 * flag that serves as the selection mark. Every selection change goes through refreshUi, which
 * rebuilds downloadChapters, buyChapters, totalPrice, discount and originPrice from the adapter.
 * The buy button reads those fields, and purchaseChapters copies the lists, buys on an IO thread
 * and starts the download back on the main thread.
 */
package com.syneren.book.book.download;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.DiscountUtils;
import com.syneren.android.util.MainHandler;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.util.PriceCalculator;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.base.config.BatchDiscount;
import com.syneren.book.base.config.BatchDiscountConfig;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.base.stats.Analytics;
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
import com.syneren.book.view.StateLayout;

import net.hzread.book.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadChaptersFragment extends BaseFragment {

  private DownloadActivity activity;

  StateLayout stateLayout;

  ExpandableListView downloadList;

  DownloadAdapter adapter;

  DownloadBuyView buyView;

  /**
   * Chapters whose downloaded flag is set, meaning currently selected. updatePriceSummary clears
   * and refills this list on every refresh.
   */
  List<CatalogChapter> downloadChapters = new ArrayList<>();

  /**
   * The locked chapters within downloadChapters, the ones that must be paid for. It stays empty
   * for a free book.
   */
  List<CatalogChapter> buyChapters = new ArrayList<>();

  /**
   * Price after discount. The buy button compares it with the credits, and it is the amount passed
   * to PurchaseManager.buyChapters.
   */
  private int totalPrice;

  PurchaseBarHelper purchaseBar;

  String bookName;

  private HashMap<String, String> statsParams;
  /**
   * Discount rate applied to the last computed price, with 100 meaning no discount. Only the stats
   * parameters read it.
   */
  protected int discount = 100;
  /**
   * Undiscounted sum of the selected locked chapters' prices, kept for the stats parameters.
   */
  protected int originPrice = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_download_custom;
  }

  @Override
  public void onViewCreated(View view) {
    // The cast requires the host to be DownloadActivity, whose public fields are read throughout
    // this class.
    activity = (DownloadActivity) getActivity();

    stateLayout = view.findViewById(R.id.state_layout);
    downloadList = view.findViewById(R.id.download_list);
    buyView = view.findViewById(R.id.dialog_buy_container);

    // The adapter is created empty here. initData fills it later.
    adapter = new DownloadAdapter(activity, downloadList);
    downloadList.setAdapter(adapter);

    // Must run before initData, because it creates purchaseBar, which updatePriceSummary uses.
    bindListeners();
    Analytics.trackEvent("page_exposed", "page_download_chapter", new HashMap<>());

  }

  @Override
  public void initData() {
    // Runs after onViewCreated, because it needs adapter. setData comes before
    // scrollToCurrentChapter so that the group holders exist when the pre-selection runs.
    bookName = activity.bookTitle;
    adapter.setData(activity.chapterGroups, activity.bookDetail);
    refreshUi();
    scrollToCurrentChapter();
  }

  /**
   * If every enabled group is checked, all of them are cleared and the label becomes select_all.
   * Otherwise all enabled groups are checked and the label becomes cancel_selected. Disabled
   * groups are never touched.
   */
  public void toggleSelectAll() {
    if (adapter != null && adapter.groups != null) {
      List<DownloadAdapter.GroupHolder> groups = adapter.groups;
      boolean allSelected = isAllSelected();
      activity.selectAllView.setText(
          allSelected ? R.string.select_all : R.string.cancel_selected);
      for (DownloadAdapter.GroupHolder group : groups) {
        if (!group.disabled) {
          if (allSelected) {
            group.uncheckAll();
          } else {
            group.checkAll();
          }
        }
      }
      refreshUi();
    }
  }

  /**
   * True only when the adapter has groups and every enabled group is checked. An empty group list,
   * or one with only disabled groups, also gives true, so the toggle would clear nothing and show
   * select_all.
   */
  private boolean isAllSelected() {
    boolean selected = false;
    if (adapter != null && adapter.groups != null) {
      List<DownloadAdapter.GroupHolder> groups = adapter.groups;
      selected = true;
      for (DownloadAdapter.GroupHolder group : groups) {
        if (!group.disabled) {
          if (!group.isChecked()) {
            selected = false;
          }
        }
      }
    }
    return selected;
  }

  private void bindListeners() {
    downloadList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Log.i(TAG, "onGroupClick() called with: parent = [" + parent + "], v = [" + v + "], groupPosition = ["
            + groupPosition + "], id = [" + id + "]");
        // Returning false leaves the list's default expand and collapse handling in place.
        return false;
      }
    });
    downloadList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                  int childPosition, long id) {
        Log.i(TAG, "onChildClick() called with: parent = [" + parent + "], v = [" + v + "], groupPosition = ["
            + groupPosition + "], childPosition = [" + childPosition + "], id = [" + id + "]");
        CatalogChapter item = (CatalogChapter) adapter.getChild(groupPosition, childPosition);
        // Only selectable chapters flip their selection flag. The refresh still runs either way,
        // and returning true marks the click as handled.
        if (adapter.isChildSelectable(groupPosition, childPosition)) {
          item.setDownloaded(!item.isDownloaded());
        }
        refreshUi();
        return true;
      }
    });
    adapter.setOnGroupSelectListener(new DownloadAdapter.OnGroupSelectListener() {
      @Override
      public void onGroupSelected(int groupPosition, DownloadAdapter.GroupHolder group) {
        // The group checkbox acts on the whole group: a checked group is cleared, and any other
        // state checks all of its chapters.
        if (group.isChecked()) {
          group.uncheckAll();
        } else {
          group.checkAll();
        }
        refreshUi();
      }
    });

    buyView.buyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Not enough credits for the discounted price opens DialogActivity with the book name and
        // the code 2 instead of buying.
        if (activity.credits < totalPrice) {
          DialogActivity.start(activity, bookName, 2);
        } else {
          purchaseChapters();
        }
      }
    });

    // The helper wraps the buy button and its label. updatePriceSummary later drives it with the
    // price and balance.
    purchaseBar = new PurchaseBarHelper(buyView.buyButton, buyView.buyLabelView);
  }

  /**
   * Pre-checks the group holding activity.chapterId. With no chapter id, the first enabled group
   * is checked. If nothing matches, index stays 0.
   */
  private void scrollToCurrentChapter() {
    boolean findChapter = false;
    int index = 0;
    // A chapter id of -1 means no current chapter, so the branch below pre-selects the first
    // enabled group instead.
    if (activity.chapterId != -1 && adapter.groups != null) {
      List<DownloadAdapter.GroupHolder> groups = adapter.groups;
      for (int i = 0; i < groups.size(); i++) {
        DownloadAdapter.GroupHolder group = groups.get(i);
        if (!group.disabled) {
          for (CatalogChapter child : group.chapters) {
            if (child.chapterId == activity.chapterId) {
              group.checkAll();
              refreshUi();
              findChapter = true;
              index = i;
              // This break only leaves the chapter loop. The findChapter check below is what stops
              // the group loop.
              break;
            }
          }

          if (findChapter) {
            break;
          }
        }
      }
      // Scrolls the list so that the chosen group is at the top.
      downloadList.setSelection(index);
    } else {
      List<DownloadAdapter.GroupHolder> groups = adapter.groups;
      for (int i = 0; i < groups.size(); i++) {
        DownloadAdapter.GroupHolder group = groups.get(i);
        if (!group.disabled) {
          group.checkAll();
          refreshUi();
          index = i;
          break;
        }
      }
      downloadList.setSelection(index);
    }
  }

  public void refreshUi() {
    adapter.notifyDataSetChanged();
    updatePriceSummary();
  }

  /**
   * Walks every chapter in every group once. Each selected chapter goes into the download list,
   * and each selected locked chapter of a paid book adds its price. It then picks the display and
   * the final price from the batch discount config, if one exists, or from the book's own rate.
   */
  public void updatePriceSummary() {

    if (adapter.groups == null) {
      return;
    }
    Context context = getContext();
    if (context == null) {
      return;
    }
    // This local shadows the ExpandableListView field of the same name within this method.
    List<CatalogChapter> downloadList = new ArrayList<>(); // 要下载的章节
    List<CatalogChapter> chapterListBuy = new ArrayList<>(); // 需要支付的章节
    List<DownloadAdapter.GroupHolder> groups = adapter.groups;
    // This local is the undiscounted sum. The field of the same name receives the discounted
    // result further down.
    int totalPrice = 0; // 总价
    // Counts every locked chapter of a paid book, whether selected or not. It is used only to
    // decide whether the next batch tier is reachable.
    int unlockCount = 0; // 需要支付的总章节数

    for (int i = 0; i < groups.size(); i++) {
      DownloadAdapter.GroupHolder group = groups.get(i);
      if (group.chapters != null)
        for (int j = 0; j < group.chapters.size(); j++) {
          CatalogChapter item = group.chapters.get(j);

          if (item.isDownloaded()) {
            downloadList.add(item);
            if (item.isLocked() && !activity.isFreeBook()) {
              chapterListBuy.add(item);
              totalPrice += item.getPrice();
            }
          }
          if (item.isLocked() && !activity.isFreeBook()) {
            unlockCount++;
          }
        }
    }
    // The field lists are refilled in place. This is why purchaseChapters copies them before its
    // background work.
    this.downloadChapters.clear();
    this.downloadChapters.addAll(downloadList);
    this.buyChapters.clear();
    this.buyChapters.addAll(chapterListBuy);
    this.totalPrice = totalPrice;
    this.originPrice = totalPrice;
    int buyCount = chapterListBuy.size();
    int downloadCount = downloadList.size();
    List<BatchDiscount> batchDiscounts = BatchDiscountConfig.getInstance().getBatchDiscounts();
    if (batchDiscounts != null) {
      int bookDiscount;
      // A book rate of 0 is treated the same as 100, meaning no book discount.
      if (activity.bookDetail == null || activity.bookDetail.discountRate == 0) {
        bookDiscount = 100;
      } else {
        bookDiscount = activity.bookDetail.discountRate;
      }
      CharSequence discount_tip = DiscountHelper.buildDiscountTip(bookDiscount,
              batchDiscounts);
      if (TextUtils.isEmpty(discount_tip)) {
        buyView.discountTipView.setVisibility(View.GONE);
      } else {
        buyView.discountTipView.setText(discount_tip);
        buyView.discountTipView.setVisibility(View.VISIBLE);
      }
      // 显示批量折扣
      BatchDiscount batchDiscount = DiscountHelper.findCurrentDiscount(buyCount, bookDiscount, batchDiscounts);
      BatchDiscount nextBatchDiscount = DiscountHelper.findNextDiscount(buyCount, bookDiscount, batchDiscounts);

      // The next tier is advertised only if the book has enough locked chapters to reach it.
      // Example: tier size 20, 12 bought and 30 locked gives restChapterCount 8. With only 15
      // locked, the current-discount branch runs instead.
      if (nextBatchDiscount != null && nextBatchDiscount.chapterSize <= unlockCount) {
        int restChapterCount = nextBatchDiscount.chapterSize - buyCount;
        String nextDiscountStr = String.format(getString(R.string.next_discount), restChapterCount, nextBatchDiscount.getStrDiscount());
        buyView.batchDiscountView.setText(nextDiscountStr);
        buyView.batchDiscountView.setVisibility(View.VISIBLE);
        buyView.batchDiscountDivider.setVisibility(View.VISIBLE);
      } else if (batchDiscount != null || bookDiscount != 100) { // 如果有批量折扣或者书本打折 就显示
        // The lower rate wins. For example, book 90 and batch 80 gives 80.
        if (batchDiscount != null && batchDiscount.discountRate < bookDiscount) {
          bookDiscount = batchDiscount.discountRate;
        }
        // The rate divided by ten, with at most one decimal: 85 shows as "8.5" and 80 as "8".
        String curDiscountStr = new DecimalFormat("#.#").format(bookDiscount / 10.0f);
        curDiscountStr = String.format(getString(R.string.current_discount), curDiscountStr);
        buyView.batchDiscountView.setText(curDiscountStr);
        buyView.batchDiscountView.setVisibility(View.VISIBLE);
        buyView.batchDiscountDivider.setVisibility(View.VISIBLE);
      } else {
        buyView.batchDiscountView.setVisibility(View.GONE);
        buyView.batchDiscountDivider.setVisibility(View.GONE);
      }
      // 显示原价
      buyView.originPriceView.setText(String.valueOf(totalPrice));
      buyView.originPriceView.setVisibility(View.VISIBLE);
      // 显示最终要支付的价格
      buyView.priceView.setText(String.valueOf(totalPrice));

      // With neither a tier nor a book rate, only the plain price shows and the stored price stays
      // undiscounted.
      if (batchDiscount == null && bookDiscount == 100) {
        buyView.originPriceView.setVisibility(View.GONE);
        buyView.discountDescView.setVisibility(View.GONE);
        this.totalPrice = totalPrice;
        this.discount = 100;
      } else {
        // Same lower-rate choice as above, so the rate shown and the rate charged agree.
        if (batchDiscount != null && batchDiscount.discountRate < bookDiscount) {
          bookDiscount = batchDiscount.discountRate;
        }
        buyView.originPriceView.setVisibility(View.VISIBLE);
        buyView.originPriceView.setText(String.format(getString(R.string.coins_detail_content), totalPrice));
        buyView.discountDescView.setVisibility(View.VISIBLE);
        buyView.discountDescView.setText(String.format(getString(R.string.discount_desc), DiscountUtils.formatDiscount(bookDiscount)));

        // The discounted value stored here is what the buy button compares with the credits.
        this.totalPrice = PriceCalculator.applyDiscount(totalPrice, bookDiscount);
        this.discount = bookDiscount;
      }
    } else { // 无批量折扣
      // Without a batch config, only the book's own rate can discount the price.
      int discountRate;
      if (activity.bookDetail != null && activity.bookDetail.discountRate != 0) {
        discountRate = activity.bookDetail.discountRate;
      } else {
        discountRate = 100;
      }

      if (discountRate != 100) { // 是打折商品
        buyView.discountTipView.setVisibility(View.VISIBLE);
        // The tip is built from the book rate alone, since there are no batch tiers.
        buyView.discountTipView.setText(DiscountHelper.buildDiscountTip(discountRate, null));
        buyView.batchDiscountDivider.setVisibility(View.GONE);
        buyView.batchDiscountView.setVisibility(View.GONE);

        buyView.originPriceView.setVisibility(View.VISIBLE);
        buyView.discountDescView.setVisibility(View.VISIBLE);
        buyView.originPriceView.setText(String.valueOf(totalPrice));
        String summary = String.format(getString(R.string.discount_desc), DiscountUtils.formatDiscount(discountRate));
        buyView.discountDescView.setText(summary);

        this.totalPrice = PriceCalculator.applyDiscount(totalPrice, discountRate);
        this.discount = discountRate;
      } else { // 不是打折商品
        buyView.discountTipView.setVisibility(View.GONE);
        buyView.batchDiscountDivider.setVisibility(View.GONE);
        buyView.batchDiscountView.setVisibility(View.GONE);
        buyView.originPriceView.setVisibility(View.GONE);
        buyView.discountDescView.setVisibility(View.GONE);

        this.totalPrice = totalPrice;
        this.discount = 100;
      }
    }
    // 显示选择了多少章
    buyView.selectedCountView.setText(String.format(getString(R.string.selected_chapters_count), downloadCount));
    buyView.buyCountView.setText(String.format(getString(R.string.buy_chapters_count), buyCount));
    // Overwrites the price text set earlier with the final discounted price.
    buyView.priceView.setText(String.format(getString(R.string.coins_detail_content), this.totalPrice));
    buyView.tipView.setVisibility(View.GONE);

    // Credits of -1 mean the balance is unknown, so the balance view is left as it was.
    if (activity.credits != -1) {
      buyView.balanceView.setText(String.format(getString(R.string.coins_detail_content), activity.credits));
      buyView.balanceView.setVisibility(View.VISIBLE);
    }
    // The first argument tells the bar whether nothing is selected.
    purchaseBar.update(downloadCount == 0, this.totalPrice, activity.credits, activity.accountId);
  }

  /**
   * Stats are built first, while the fields still match what the user sees. Both lists are copied
   * so that refreshes during the background work cannot change what is bought or downloaded.
   */
  private void purchaseChapters() {
    buildStatsParams();
    final List<CatalogChapter> buyList = new ArrayList<>(buyChapters);
    final List<CatalogChapter> downloadItems = new ArrayList<>(downloadChapters);
    if (!buyList.isEmpty()) {
      // When buying is disabled for the book, the locked chapters are removed from the download as
      // well, and only the chapters that need no payment are downloaded.
      if (activity.bookDetail.buyDisabled) {
        downloadItems.removeAll(buyList);
        buyList.clear();
        ToastUtil.showShort(ApiHost.BUY_DISABLE_TIPS.getValue());
      }
    }
    // The map step runs on an IO thread and calls the purchase with the current discounted
    // totalPrice. Its result, the chapter ids to download, arrives on the main thread.
    addDisposable(Observable.just(Integer.valueOf(totalPrice))
        .map(new Function<Integer, List<Long>>() {
          @Override
          public List<Long> apply(Integer integer) {
            long[] chapterIdArray = toChapterIdArray(buyList);
            final PurchaseResult result;
            final List<Long> downloadIds = toChapterIds(downloadItems);
            // With nothing to buy, the purchase is skipped and every selected chapter is
            // downloaded.
            if (buyList.size() != 0) {
              result = PurchaseManager.buyChapters(activity.bookId, chapterIdArray, integer, false);
              // On success the chapters are marked purchased, the activity result is set, and the
              // stored credits take the balance returned by the purchase.
              if (result.success) {
                activity.setResult(DownloadActivity.RESULT_BUY_OK);

                for (CatalogChapter chapter : buyList) {
                  chapter.setPurchased(true);
                }
                PurchaseManager.getInstance().updateCredits(result.remainingCredits, activity.getAccountId());
                Analytics.trackEvent("calc_buy_chapters_success", "page_buy_chapters", statsParams, totalPrice);
              } else {
                // Toasts and views must be touched on the main thread, so the failure handling is
                // posted there.
                MainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    if (!TextUtils.isEmpty(result.message)) {
                      ToastUtil.showShort(result.message);
                    }
                    onPriceUpdated(result);
                  }
                });
                Analytics.trackEvent("calc_buy_chapters_fail", "page_buy_chapters", statsParams, totalPrice);
                // Emptying the id list makes the subscriber return early, so nothing downloads and
                // the screen stays open for another try.
                downloadIds.clear();
              }
            }
            // Runs whenever the map step gets this far, including after a failed purchase.
            updateBookShelf();
            return downloadIds;
          }

        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<Long>>() {
          @Override
          public void accept(List<Long> chapterIds) {
            // An empty list comes from a failed purchase or an empty selection. Nothing is
            // downloaded and the activity stays open.
            if (chapterIds.size() <= 0) {
              return;
            }
            reportDownload(chapterIds, statsParams);
            activity.finish();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {

            // Exceptions thrown inside the map step, from the purchase or the shelf update, arrive
            // here.
            handleError(throwable, statsParams);
          }
        }));
  }

  /**
   * Snapshots the fields from the last refresh into the event parameters sent with the purchase
   * and download events.
   */
  private void buildStatsParams() {
    statsParams = new HashMap<>();
    statsParams.put("total_price", String.valueOf(totalPrice));
    statsParams.put("book_id", String.valueOf(activity.bookId));
    statsParams.put("book_name", String.valueOf(bookName));
    statsParams.put("chapters_number", String.valueOf(buyChapters.size()));
    statsParams.put("discount", String.valueOf(discount));
    statsParams.put("download_chapters", String.valueOf(downloadChapters.size()));
    statsParams.put("origin_price", String.valueOf(originPrice));
  }

  private void reportDownload(List<Long> chapterIds, HashMap<String, String> params) {
    Analytics.trackEvent("download_chapters", "page_buy_chapters", params);
    // Without book detail, the download is started by book id with an empty string. Otherwise a
    // shelf record is built from the detail.
    if (activity.bookDetail == null) {
      BookManager.getInstance().download(activity.getAccountId(), activity.bookId, "", chapterIds);
    } else {
      // Same record values as in updateBookShelf.
      BookShelfRecord record = new BookShelfRecord(
          activity.bookDetail.id,
          activity.bookDetail.name,
          "",
          activity.bookDetail.coverUrl,
          1,
          activity.bookDetail.lastChapterInBookIdx);
      BookManager.getInstance().download(activity.getAccountId(), record, chapterIds);
    }
  }

  @NonNull
  private List<Long> toChapterIds(List<CatalogChapter> buyList) {
    List<Long> downloadIds = new ArrayList<>(buyList.size());
    for (CatalogChapter chapter : buyList) {
      downloadIds.add(chapter.chapterId);
    }
    return downloadIds;
  }

  /**
   * Array form of the same ids, as PurchaseManager.buyChapters takes them.
   */
  private long[] toChapterIdArray(List<CatalogChapter> buyList) {
    long[] chapterIdArray = new long[buyList.size()];
    for (int i = 0; i < buyList.size(); i++) {
      chapterIdArray[i] = buyList.get(i).chapterId;
    }
    return chapterIdArray;
  }

  /**
   * Builds a shelf record from the book detail, adds it for the current account, and logs a
   * download event for the book.
   */
  private void updateBookShelf() {
    BookShelfRecord record = new BookShelfRecord(
        activity.bookDetail.id,
        activity.bookDetail.name,
        "",
        activity.bookDetail.coverUrl,
        1,
        activity.bookDetail.lastChapterInBookIdx);
    BookShelfManager.getInstance().addToShelf(record, activity.getAccountId());
    Analytics.logBookEvent(activity.bookDetail.id, activity.bookDetail.name, "download", "download");
  }

  /**
   * Closes the screen first, then picks a message. Book errors use their own message when one is
   * present, purchase errors log a failed-buy event only if chapters were being bought, and any
   * other error is logged.
   */
  private void handleError(Throwable throwable, HashMap<String, String> params) {
    activity.finish();

    String message;
    if (throwable instanceof BookException) {
      if (!TextUtils.isEmpty(throwable.getMessage())) {
        message = throwable.getMessage();
      } else {
        message = "下载失败";
      }
    } else if (throwable instanceof PurchaseException) {
      if (buyChapters.size() > 0) {
        Analytics.trackEvent("calc_buy_chapters_fail", "page_buy_chapters", params, totalPrice);
      }
      message = "购买出错";
    } else {
      Logger.e(TAG, "download fail!", throwable);
      message = "下载失败";
    }

    if (!TextUtils.isEmpty(message)) {
      ToastUtil.showShort(message);
    }
  }

  /**
   * Applies the server's price only when it differs from the local one and is non-zero. It then
   * refreshes the price, the balance and the purchase bar so that the next tap charges that price.
   * The discount views are left unchanged.
   */
  @MainThread
  private void onPriceUpdated(PurchaseResult result) {
    // 更新总价
    if (totalPrice != result.serverPrice && result.serverPrice != 0) {
      this.totalPrice = result.serverPrice;
      activity.credits = result.remainingCredits;
      buyView.priceView.setText(String.format(getString(R.string.coins_detail_content), totalPrice));
      buyView.balanceView.setText(String.format(getString(R.string.coins_detail_content), activity.credits));
      purchaseBar.update(false, totalPrice, result.remainingCredits, activity.accountId);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-reads the stored credits each time the screen resumes and recomputes the summary, so a
    // balance that changed while the user was away shows up. Unknown credits (-1) are not fetched.
    if (activity.credits != -1) {
      CreditsBean creditsBean = PurchaseManager.getInstance().getCredits(activity.accountId);
      if (creditsBean != null) {
        activity.credits = creditsBean.totalAmount;
        updatePriceSummary();
      }
    }
  }
}
