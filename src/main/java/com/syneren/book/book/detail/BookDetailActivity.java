/*
 * Loads one book's detail on an io thread and binds it into the page: title, word count, cover,
 * summary, price and the state of the download button. After the detail result arrives, it fetches
 * same-author and recommended books from the API into two three-column grids. onResume re-reads
 * the current user and refreshes the add-to-shelf button, and clicks lead to the reader, the
 * catalog, the full lists, adding to the shelf, or a download path chosen by pay type. The methods
 * share bookId from the intent, chargeBean (null until a detail loads), currentUser and isNewUser.
 * Every subscription is registered through addDisposable.
 */
package com.syneren.book.book.detail;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syneren.android.log.Logger;
import com.syneren.android.util.AppContext;
import com.syneren.android.util.DiscountUtils;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.util.PriceCalculator;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.util.ScreenUtils;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.config.BatchDiscount;
import com.syneren.book.base.config.BatchDiscountConfig;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.book.BookApiService;
import com.syneren.book.book.BookManager;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.book.catalog.CatalogActivity;
import com.syneren.book.book.download.DownloadActivity;
import com.syneren.book.book.homepage.booklist.BookListBean;
import com.syneren.book.reader.ReaderActivity;
import com.syneren.book.reader.purchase.BuyBookDialogActivity;
import com.syneren.book.user.account.User;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.user.shelf.BookShelfRecord;
import com.syneren.book.view.ItemSpacingDecoration;
import com.syneren.book.view.StateLayout;
import com.syneren.book.view.StrokeImageView;
import com.syneren.book.widget.FoldableTextView;
import com.syneren.book.widget.swipeback.SwipeBackActivity;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class BookDetailActivity extends SwipeBackActivity {

    @BindView(R.id.tv_title)
    TextView        mTvTitle;
    @BindView(R.id.rl_top_bar)
    RelativeLayout  mRlTopBar;
    @BindView(R.id.scroll_view)
    NestedScrollView     mScrollView;
    @BindView(R.id.fl_container)
    FrameLayout     mFlContainer;
    @BindView(R.id.ll_bottom)
    LinearLayout    mLlBottom;
    @BindView(R.id.tv_add_shelf)
    TextView        mTvAddShelf;
    @BindView(R.id.tv_download)
    TextView        mTvDownload;
    @BindView(R.id.tv_download_tip)
    TextView        mTvDownloadTip;
    @BindView(R.id.tv_name)
    TextView        mTvName;
    @BindView(R.id.tv_word)
    TextView        mTvWord;
    @BindView(R.id.cv_cover)
    StrokeImageView mCvCover;
    @BindView(R.id.tv_author)
    TextView        mTvAuthor;
    @BindView(R.id.tv_catalog_info)
    TextView        mTvCatalogInfo;
    @BindView(R.id.tv_price)
    TextView        mTvPrice;
    @BindView(R.id.tv_origin_price)
    TextView        mTvOriginPrice;
    @BindView(R.id.ft_summary)
    FoldableTextView mFtSummary;
    @BindView(R.id.tv_copy_right)
    TextView        mTvCopyRight;
    @BindView(R.id.ll_copy_right)
    LinearLayout    mLlCopyRight;
    @BindView(R.id.listview_author_works)
    RecyclerView    mListviewAuthorWorks;
    @BindView(R.id.ll_author_works)
    LinearLayout    mLlAuthorWorks;
    @BindView(R.id.listview_recommend)
    RecyclerView    mListviewRecommend;
    @BindView(R.id.ll_recommend)
    LinearLayout    mLlRecommend;
    @BindView(R.id.state_layout)
    StateLayout     mStateLayout;
    @BindView(R.id.tv_recommend_more)
    TextView        mTvRecommendMore;
    @BindView(R.id.img_recommend_more)
    ImageView       mImgRecommendMore;
    @BindView(R.id.img_author_more)
    ImageView       mImgAuthorMore;
    @BindView(R.id.tv_author_more)
    TextView        mTvAuthorMore;
    @BindView(R.id.tv_shelf_status)
    TextView mTvShelfStatus;

    private BookApiService      apiService;
    /**
     * Holds the loaded detail. It stays null when loading fails or returns nothing, so click
     * handlers check it before reading its fields.
     */
    private BookDetailChargeBean chargeBean;
    /**
     * Written on io threads by onResume and loadBookDetail and read through getCurrentUserId,
     * which maps null to -1.
     */
    private User                currentUser;
    /**
     * Set in loadBookDetail's io step before the detail is bound, so bindBookInfo can read it to
     * choose the new-user price label. It holds the result of isVipActive and is false when there
     * is no user.
     */
    private boolean             isNewUser;

    /**
     * Read from the intent extra, defaulting to 0 when it is missing. Zero is tracked as an
     * analytics event and skips recordBookView.
     */
    private long bookId;
    /**
     * Both lists request maxDisplayCount + 1 items, and the extra item only decides whether the
     * "more" controls show. For example, 7 results show 6 covers plus "more", while 4 results show
     * 4 covers and no "more".
     */
    private final int maxDisplayCount = 6; //显示数量限制

    /**
     * Puts bookId and source into the intent. A zero id is still launched, but an analytics event
     * with the source is recorded first so the caller can be traced.
     */
    public static void start(Context context, long bookId, String source) {
        if (bookId == 0) {
            trackEvent("BookDetailActivity_start", bookId, source);
        }
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * Sends the id and source as string parameters under the "bookDetailActivity" category, so
     * calls from start and initData can be told apart by event name.
     */
    private static void trackEvent(String event, long bookId, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", String.valueOf(bookId));
        params.put("source", source);
        Analytics.trackEvent(event, "bookDetailActivity", params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookdetail;
    }

    /**
     * Swipe-back is switched off for this page even though the class extends SwipeBackActivity.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps the content container hidden until a non-null detail has been bound, so loading,
        // empty and error states never show unfilled views.
        mFlContainer.setVisibility(View.GONE);

        mStateLayout.setOnRetryClickListener(new StateLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadBookDetail();
            }
        });
    }

    @Override
    public void initData() {
        // Registers BookCoverItem with its layout and view holder before any list adapter is
        // built, so BaseAdapter can render the cover items created by both list loaders.
        AdapterRegistry.getInstance().register(BookCoverItem.class, R.layout.item_book_detail_list, ListItemViewHolder.class);

        bookId = getIntent().getLongExtra("bookId", 0);
        String source = getIntent().getStringExtra("source");
        if (bookId == 0) {
            trackEvent("BookDetailActivity_initData", bookId, source);
        }

        // apiService has to exist before loadBookDetail runs, because its result callback calls
        // the two list loaders, and both use apiService.
        apiService = ServiceFactory.getInstance().create(BookApiService.class);
        loadBookDetail();

        recordBookView();
    }

    /**
     * Tells BookManager that the book was viewed, on an io thread. The result is ignored, and a
     * zero id is skipped.
     */
    private void recordBookView() {
        if (bookId == 0) {
            return;
        }
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) {
                        BookManager.getInstance().onBookViewed(bookId);
                    }
                })
                .subscribe());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the current user on an io thread at each resume, then refreshes the shelf
        // button on the main thread. This way the shelf check uses whichever user is current when
        // the page comes back.
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean isSuccess) {
                        currentUser = UserManager.getInstance().getCurrentUser();
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) {
                        refreshShelfStatus();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "onResume queryBookShelf exception : " + throwable);
                    }
                }));
    }

    /**
     * Shows the button in the in-shelf state, or back in the add state when the book is not on
     * the current user's shelf.
     */
    private void refreshShelfStatus() {
        // The shelf lookup runs on an io thread and the button is updated on the main thread.
        // Without a user, getCurrentUserId passes -1 to the lookup. Errors are only logged, so the
        // button keeps its last state.
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) {
                        return BookShelfManager.getInstance().isInShelf(bookId, "", getCurrentUserId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean inShelf) {
                        if (inShelf) {
                            // In the in-shelf state the button is dimmed and made unclickable, so
                            // taps no longer reach the tv_add_shelf case in onViewClicked until a
                            // later refresh finds the book missing again.
                            mTvAddShelf.setText("已在书架");
                            mTvAddShelf.setTextColor(DimenUtils.getColor(R.color.text_color_black_20));
                            mTvAddShelf.setClickable(false);
                        } else {
                            mTvAddShelf.setText(R.string.add_to_bookshelf);
                            mTvAddShelf.setTextColor(DimenUtils.getColor(R.color.text_color_26));
                            mTvAddShelf.setClickable(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.info("query book shelf exception : " + throwable);
                    }
                })
        );
    }

    private void loadBookDetail() {
        // Shows the loading state, then resolves the user, the VIP flag and the detail together in
        // one io step, so isNewUser is ready when bindBookInfo runs on the main thread.
        mStateLayout.showLoading();
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, BookDetailChargeBean>() {
                    @Override
                    public BookDetailChargeBean apply(Boolean aBoolean) {
                        currentUser = UserManager.getInstance().getCurrentUser();
                        if (currentUser != null) {
                            isNewUser = UserManager.getInstance().isVipActive(false, currentUser.id);
                        } else {
                            isNewUser = false;
                        }
                        return BookManager.getInstance().getBookDetail(bookId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BookDetailChargeBean>() {
                    @Override
                    public void accept(BookDetailChargeBean bookDetailChargeBean) {
                        // A null detail shows the empty state with the container hidden. Both list
                        // loads and the page-exposure event still run in that case, but not when
                        // an error is thrown.
                        if (bookDetailChargeBean != null) {
                            chargeBean = bookDetailChargeBean;
                            bindBookInfo(chargeBean);
                            mStateLayout.showContent();
                            mFlContainer.setVisibility(View.VISIBLE);
                        } else {
                            mFlContainer.setVisibility(View.GONE);
                            mStateLayout.showEmpty();
                        }
                        loadSameAuthorBooks();
                        loadRecommendBooks();
                        // 日志埋点
                        Map<String, String> params = new HashMap<>();
                        params.put("book_id", String.valueOf(bookId));
                        Analytics.trackEvent("page_exposed", "book_detail", params);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "loadData exception : " + throwable.toString());
                        // The state layout's retry calls loadBookDetail again, set up in
                        // initView.
                        mStateLayout.showError();
                    }
                }));
    }

    private void loadRecommendBooks() {
        // Requests one item more than can be shown. A failed response or an empty list is thrown
        // inside the consumer, so RxJava sends it to the error consumer, which hides the whole
        // recommend section.
        addDisposable(apiService.getGuestYouLike(bookId, maxDisplayCount + 1, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<BookListBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<BookListBean>> data) throws Exception {
                        if (!data.isSuccess() || data.getValue().isEmpty()) {
                            throw new Exception(data.getMessage());
                        }
                        // The arrow, the label and the clickability of "more" all depend on the
                        // same test: more results came back than can be displayed.
                        mImgRecommendMore.setVisibility(data.getValue().size() > maxDisplayCount ? View.VISIBLE : View.GONE);
                        mTvRecommendMore.setVisibility(data.getValue().size() > maxDisplayCount ? View.VISIBLE : View.GONE);
                        mTvRecommendMore.setClickable(data.getValue().size() > maxDisplayCount);
                        // Takes the smaller of the result size and maxDisplayCount. A 7-item
                        // response gives 6, and a 3-item response gives 3.
                        int maxNum = maxDisplayCount > data.getValue().size()?data.getValue().size():maxDisplayCount;
                        List<AdapterItem> list = new ArrayList<>();
                        for (int i = 0; i < maxNum; i++) {
                            BookListBean item = data.getValue().get(i);
                            // Each cover carries fixed tracking values naming the recommend
                            // section on the book detail page.
                            TrackingInfo trackingInfo = new TrackingInfo(0, "recommend", 0, "bookDetail", "recommend");
                            list.add(new BookCoverItem(item.coverUrl, item.bookId, item.name, trackingInfo));
                        }

                        BaseAdapter adapter = new BaseAdapter();
                        adapter.setData(list);
                        mListviewRecommend.setAdapter(adapter);
                        // Tapping a cover opens another detail page for that book, tagged with a
                        // recommend source string.
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(OnItemClickListener.ClickEvent event, Object data, int position) {
                                BookCoverItem item = (BookCoverItem) data;
                                BookDetailActivity.start(BookDetailActivity.this, item.bookId, "BookDetailActivity recommend");
                            }
                        });
                        // A three-column grid with vertical scrolling disabled, so the list lays
                        // out its whole height and the outer NestedScrollView scrolls the page as
                        // one.
                        mListviewRecommend.setLayoutManager(new GridLayoutManager(BookDetailActivity.this, 3) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        // A new decoration is built from two dimension resources and the screen
                        // width each time a result is bound.
                        mListviewRecommend.addItemDecoration(
                                new ItemSpacingDecoration((int) DimenUtils.getDimension(R.dimen.distance_84),
                                        ScreenUtils.getScreenWidth(AppContext.getContext()),
                                        (int) DimenUtils.getDimension(R.dimen.distance_24))
                        );
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "loadRecommend exception : " + throwable);
                        mLlRecommend.setVisibility(View.GONE);
                    }
                }));
    }

    private void loadSameAuthorBooks() {
        // Works like loadRecommendBooks but calls the same-author endpoint. A failure or an empty
        // result hides the author-works section instead.
        addDisposable(apiService.getSameAuthor(bookId, maxDisplayCount + 1, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<BookListBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<BookListBean>> data) throws Exception {
                        if (!data.isSuccess() || data.getValue().isEmpty()) {
                            throw new Exception(data.getMessage());
                        }
                        mImgAuthorMore.setVisibility(data.getValue().size() > maxDisplayCount ? View.VISIBLE : View.GONE);
                        mTvAuthorMore.setVisibility(data.getValue().size() > maxDisplayCount ? View.VISIBLE : View.GONE);
                        mTvAuthorMore.setClickable(data.getValue().size() > maxDisplayCount);
                        // Same capping as the recommend list: at most maxDisplayCount covers,
                        // fewer when fewer results came back.
                        int maxNum = maxDisplayCount > data.getValue().size()?data.getValue().size():maxDisplayCount;
                        List<AdapterItem> list = new ArrayList<>();
                        for (int i = 0; i < maxNum; i++) {
                            BookListBean item = data.getValue().get(i);
                            // Tracking values here name the same-author section instead of the
                            // recommend section.
                            TrackingInfo trackingInfo = new TrackingInfo(0, "sameAuthorWorks", 0, "bookDetail", "sameAuthorWorks");
                            list.add(new BookCoverItem(item.coverUrl, item.bookId, item.name, trackingInfo));
                        }

                        BaseAdapter adapter = new BaseAdapter();
                        adapter.setData(list);
                        mListviewAuthorWorks.setAdapter(adapter);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(OnItemClickListener.ClickEvent event, Object data, int position) {
                                BookCoverItem item = (BookCoverItem) data;
                                // Opens the tapped book's own detail page with a same-author
                                // source string.
                                BookDetailActivity.start(BookDetailActivity.this, item.bookId, "BookDetailActivity same author works");
                            }
                        });
                        mListviewAuthorWorks.setLayoutManager(new GridLayoutManager(BookDetailActivity.this, 3) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        mListviewAuthorWorks.addItemDecoration(
                                new ItemSpacingDecoration((int) DimenUtils.getDimension(R.dimen.distance_84),
                                        ScreenUtils.getScreenWidth(AppContext.getContext()),
                                        (int) DimenUtils.getDimension(R.dimen.distance_24))
                        );
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "loadSameAuthorWorks exception : " + throwable);
                        mLlAuthorWorks.setVisibility(View.GONE);
                    }
                })
        );
    }

    /**
     * Called only from loadBookDetail, and only with a non-null bean. It fills the text fields and
     * then picks price and download labels from payType and discountType. Branches that match
     * nothing leave the labels as the layout set them.
     */
    private void bindBookInfo(BookDetailChargeBean chargeBean) {
        mTvTitle.setText(chargeBean != null ? chargeBean.name : "");
        mTvName.setText(chargeBean.name);
        // The formatted count gets a "字" suffix and is shown together with the end status.
        String word = PriceCalculator.formatWordCount(chargeBean.wordCount) + "字";
        // Only "finished" is shown as complete. Any other value, including null, is shown as still
        // serializing.
        String endStatus = "finished".equals(chargeBean.endStatus) ? "完结" : "连载中";
        mTvWord.setText(word + " | " + endStatus);
        ImageLoader.load(this, mCvCover, chargeBean.coverUrl, 2);
        mTvAuthor.setText(chargeBean.author);
        // The latest chapter title is set only when it is present, so an empty value keeps the
        // layout's text.
        if (!TextUtils.isEmpty(chargeBean.latestChapterTitle)) {
            mTvCatalogInfo.setText(chargeBean.latestChapterTitle);
        }
        mFtSummary.setText(chargeBean.introduction);
        if (!TextUtils.isEmpty(chargeBean.moreInfo)) {
            mTvCopyRight.setText(chargeBean.moreInfo);
        } else {
            mLlCopyRight.setVisibility(View.GONE);
        }

        // update shelf status
        mTvShelfStatus.setVisibility("up".equals(chargeBean.shelfStatus) ? View.GONE : View.VISIBLE);

        // Prices are bound only when an original price string exists. For new users, the price
        // field shows the free label with the original price beside it. Otherwise a discount
        // string goes in the price field with the original beside it, or the original goes alone
        // into the price field.
        if (!TextUtils.isEmpty(chargeBean.originPriceString)) {
            if (isNewUser) {
                mTvPrice.setText(R.string.free_for_new_user);
                mTvOriginPrice.setText(chargeBean.originPriceString);
            } else if (!TextUtils.isEmpty(chargeBean.discountPriceString)) {
                mTvPrice.setText(chargeBean.discountPriceString);
                mTvOriginPrice.setText(chargeBean.originPriceString);
            } else {
                mTvPrice.setText(chargeBean.originPriceString);
            }
        }
        // Free books get a plain enabled download button and no discount tip.
        if ("free".equals(chargeBean.payType)) {
            mTvDownload.setText("下载");
            mTvDownload.setEnabled(true);
            mTvDownloadTip.setVisibility(View.GONE);
        } else if ("by_book".equals(chargeBean.payType)) {
            // 按整本付费
            if ("limited_free".equals(chargeBean.discountType)) {
                mTvDownload.setText("下载");
                mTvDownload.setEnabled(true);
                mTvDownloadTip.setVisibility(View.GONE);
            } else if ("limited_discount".equals(chargeBean.discountType)) {
                showDiscountTip(chargeBean.discountRate);
                mTvDownload.setText("优惠下载");
                mTvDownload.setEnabled(true);
            }
        } else {
            // This branch covers every pay type other than "free" and "by_book". A limited free
            // book downloads plainly here as well.
            if ("limited_free".equals(chargeBean.discountType)) {
                mTvDownload.setText("下载");
                mTvDownload.setEnabled(true);
                mTvDownloadTip.setVisibility(View.GONE);
            } else {
                // 显示最大折扣
                int discountRate = chargeBean.discountRate == 0 ? 100 : chargeBean.discountRate;
                // A rate of 0 is treated as 100, meaning no discount, and is then lowered to the
                // best batch rate. For example, with rate 0 and batch rates 90 and 80, the minimum
                // is 80, so the 80 tip and the discounted label show. With no batch rate below
                // 100, nothing changes.
                int minDiscountRate = getMinDiscountRate(discountRate);
                if (minDiscountRate > 0 && minDiscountRate < 100) {
                    showDiscountTip(minDiscountRate);
                    mTvDownload.setText("优惠下载");
                    mTvDownload.setEnabled(true);
                }
            }
        }

        // Runs after the labels are set, so a completed whole-book purchase overrides any discount
        // state with the purchased state when its query returns.
        refreshPurchaseState();
    }

    /**
     * 显示折扣提示
     * @param discountRate 打折后的折扣值
     */
    private void showDiscountTip(int discountRate) {
        // Only rates strictly between 0 and 100 produce a tip. A rate of 0 or 100 or more hides
        // it, so a stale tip cannot stay visible.
        if (discountRate > 0 && discountRate < 100) {
            final String tip = DiscountUtils.formatDiscount(discountRate) + "折";
            mTvDownloadTip.setText(tip);
            mTvDownloadTip.setVisibility(View.VISIBLE);
        } else {
            mTvDownloadTip.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the given rate and lowers it to the smallest configured batch rate. A null or
     * empty batch list returns the input unchanged.
     */
    private int getMinDiscountRate(int discountRate) {
        int minDiscountRate = discountRate;
        List<BatchDiscount> discounts = BatchDiscountConfig.getInstance().getBatchDiscounts();
        if (discounts != null) {
            for (BatchDiscount discount : discounts) {
                if (discount.discountRate  < minDiscountRate) {
                    minDiscountRate = discount.discountRate;
                }
            }
        }
        return minDiscountRate;
    }

    private void refreshPurchaseState() {
        // Queries whole-book purchase state for the current user on an io thread and applies it on
        // the main thread. Only a true result changes the button; false leaves the labels from
        // bindBookInfo as they are.
        addDisposable(Observable.fromCallable((Callable<Boolean>) () -> PurchaseManager.query(getCurrentUserId(), bookId).isWholeBuy())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            mTvDownload.setText("已购买");
                            mTvDownload.setEnabled(false);
                            mTvDownloadTip.setVisibility(View.GONE);
                        }
                    }
                })
                .subscribe());
    }


    @OnClick({R.id.tv_read, R.id.img_author_more,
            R.id.tv_author_more, R.id.img_recommend_more,
            R.id.tv_recommend_more, R.id.iv_back_black,
            R.id.tv_add_shelf, R.id.tv_download,
            R.id.ll_catalog, R.id.iv_back_white})
    public void onViewClicked(View view) {
        // Both back buttons finish the page. The "more" arrow and label of each list open the same
        // full list screen.
        switch (view.getId()) {
            case R.id.tv_read:
                ReaderActivity.start(this, bookId, 1);
                break;
            case R.id.img_author_more:
            case R.id.tv_author_more:
                TitleActivity.startSameAuthor(this, bookId, 0, "作者其他作品");
                break;
            case R.id.img_recommend_more:
            case R.id.tv_recommend_more:
                TitleActivity.startGuestYouLike(this, bookId, 0, "看过本书的人也在看");
                break;
            case R.id.iv_back_white:
            case R.id.iv_back_black:
                finish();
                break;
            case R.id.tv_add_shelf:
                // Ignored until a detail has loaded. The add-to-shelf report is sent once
                // addCurrentToShelf has queued the add, even when the book turns out to be already
                // on the shelf.
                if (chargeBean != null) {
                    addCurrentToShelf();
                    // 手动 加入书架 上报
                    Analytics.logAddToShelf(chargeBean.id, chargeBean.name, "book_detail", "book_detail");
                }
                break;
            case R.id.tv_download:
                onDownloadClicked();
                break;
            case R.id.ll_catalog:
                // The catalog can open before the detail loads, with an empty book name in that
                // case.
                CatalogActivity.start(this, bookId, chargeBean == null ? "" : chargeBean.name, -1, 0, 1);
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order. Limited free wins over every pay type, then free books are added to
     * the shelf and loaded, whole-book purchases open the buy dialog, and per-chapter books open
     * the download screen. Other pay types, or a null detail, do nothing.
     */
    private void onDownloadClicked() {
        if (chargeBean != null) {
            if ("limited_free".equals(chargeBean.discountType)) {
                addCurrentToShelf();
                loginAndLoadBook();
            } else if ("free".equals(chargeBean.payType)) {
                addCurrentToShelf();
                loginAndLoadBook();
            } else if ("by_book".equals(chargeBean.payType)) {
                // 按整本付费
                loginAndShowBuyDialog();
            } else if ("by_chapter".equals(chargeBean.payType)) {
                loginAndOpenDownload();
            }
        }
    }

    /**
     * After login, the book is loaded using the id from getCurrentUserId, meaning the currentUser
     * field rather than the account id emitted by requireLogin, plus the loaded name or an empty
     * one.
     */
    private void loginAndLoadBook() {
        addDisposable(UserManager.getInstance().requireLogin(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accountId -> {
                    String bookName = chargeBean == null ? "" : chargeBean.name;
                    BookManager.getInstance().loadBook(getCurrentUserId(), bookId, bookName);
                }));
    }

    /**
     * An emitted id of -1 skips opening the download screen, which matches the -1 that
     * getCurrentUserId uses for no user. The empty consumers give the chain a subscriber and an
     * error handler, so an error simply ends the chain.
     */
    private void loginAndOpenDownload() {
        addDisposable(UserManager.getInstance().requireLogin(BookDetailActivity.this)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long uid) {
                        if (uid != -1) {
                            DownloadActivity.start(BookDetailActivity.this, bookId, 1);
                        }
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long accountId) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Reached only from onDownloadClicked with a non-null chargeBean. The price sent to the dialog
     * is totalPrice with discountRate applied, where 0 counts as 100. The 999 passed here is the
     * same value onActivityResult checks for.
     */
    private void loginAndShowBuyDialog() {
        addDisposable(UserManager.getInstance().requireLogin(BookDetailActivity.this)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long uid) {
                        if (uid != -1) {
                            BuyBookDialogActivity.start(BookDetailActivity.this, chargeBean.name, PriceCalculator.applyDiscount(chargeBean.totalPrice, chargeBean.discountRate == 0 ? 100 : chargeBean.discountRate), bookId, chargeBean.lastChapterInBookIdx, chargeBean.coverUrl, chargeBean.buyDisabled, 999, 1);
                        }
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long accountId) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));

    }

    /**
     * The caller must make sure chargeBean is non-null: onViewClicked and onDownloadClicked check
     * it, and onActivityResult follows a buy dialog that needed it. The record takes the book's
     * id, name, cover and last chapter index, with an empty third field and a fixed 1.
     */
    private void addCurrentToShelf() {
        BookShelfRecord bookShelfRecord = new BookShelfRecord(
                chargeBean.id,
                chargeBean.name,
                "",
                chargeBean.coverUrl,
                1,
                chargeBean.lastChapterInBookIdx);
        addBookToShelf(bookShelfRecord);
    }

    private void addBookToShelf(BookShelfRecord record) {
        // subscribeOn covers the whole chain, so the shelf check and the add both run on an io
        // thread. A book already on the shelf returns false and shows no toast. A successful add
        // also re-queries the shelf button state.
        addDisposable(Observable.just(true)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) {
                        if (BookShelfManager.getInstance().isInShelf(record.bookId, "", getCurrentUserId())) {
                            return false;
                        } else {
                            BookShelfManager.getInstance().addToShelf(record, getCurrentUserId());
                            refreshShelfStatus();
                            return true;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) {
                        if (isSuccess) {
                            ToastUtil.showShort("加入书架成功");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.debug(TAG, "add bookshelf throwable: " + throwable);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for 999 with RESULT_OK shows the purchased state and puts the book on the
        // shelf. A 999 result with any other result code does nothing and is not passed to super.
        // All other request codes go to super.
        if (requestCode == 999) {
            // approve the payment
            if (resultCode == RESULT_OK) {
                mTvDownload.setText("已购买");
                mTvDownload.setEnabled(false);
                mTvDownloadTip.setVisibility(View.GONE);
                addCurrentToShelf();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns -1 when no user is known. The lookups above pass this value on, and the login
     * callbacks treat -1 as not logged in.
     */
    private long getCurrentUserId() {
        return currentUser == null ? -1 : currentUser.id;
    }
}
