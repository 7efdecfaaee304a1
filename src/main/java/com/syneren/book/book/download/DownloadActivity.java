/*
 * Lets a signed-in user choose chapters of one book to buy and download, either from a per-chapter
 * list or from batch discount offers. The static start methods first require a login, then launch
 * this screen for a result with the book id, an optional chapter id and a source code. initData
 * reads those extras and asks the presenter to load the book, which calls back showBookDetail and
 * showChapterGroups. loadChapters flattens the groups on an io thread to find startIndex and count
 * the locked chapters to buy, then on the main thread picks DownloadChaptersFragment or
 * DownloadBatchFragment. Those fragments read this activity's fields (chapters, startIndex,
 * buyCount, credits, accountId, bookDetail) directly, and the result handler reads bookDetail, so
 * showBookDetail must already have run.
 */
package com.syneren.book.book.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.config.BatchDiscount;
import com.syneren.book.base.config.BatchDiscountConfig;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.book.catalog.CatalogChapter;
import com.syneren.book.book.detail.BookDetailChargeBean;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.util.DefaultSubscriber;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.view.CommonTitleView;
import com.syneren.book.view.StateLayout;
import com.syneren.book.view.loading.LoadingTransformer;
import com.syneren.book.widget.swipeback.SwipeBackActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Title:整本下载
 */
public class DownloadActivity extends SwipeBackActivity implements DownloadContract.View, LoadingTransformer.LoadingView {
    /**
     * Request code for launch; the batch fragment sets RESULT_BUY_OK on this activity after a
     * successful purchase, so the caller of startActivityForResult can refresh.
     */
    private static final int REQUEST_BUY = 3302;
    public static final int RESULT_BUY_OK = 3301;

    /**
     * Built lazily by setupSelectAllView; stays null until a chapter list fragment is first shown.
     */
    TextView selectAllView;
    @BindView(R.id.custom_title_view)
    CommonTitleView customTitleView;
    @BindView(R.id.state_layout)
    StateLayout mStateLayout;

    /**
     * Built with this activity as its view, so its results come back through the
     * DownloadContract.View methods below.
     */
    DownloadPresenter presenter = new DownloadPresenter(this);

    /**
     * -1 means the account or balance is not known yet; the batch fragment hides the balance and
     * skips its onResume refresh while credits is -1.
     */
    protected long accountId = -1;
    protected int credits = -1;
    protected long bookId;
    /**
     * -1 (what the start overload without a chapter passes) and 0 both mean no starting chapter
     * was given.
     */
    long chapterId;
    String bookTitle;
    List<ChapterGroups.GroupHolder> chapterGroups;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        customTitleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right title action opens the per-chapter list even when the batch offers are
        // showing.
        customTitleView.setRightText(DimenUtils.getString(R.string.custom_chapter), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToChapterList();
            }
        });

    }

    @Override
    public LoadingTransformer.LoadingView getLoadingView() {
        return this;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing bookId extra defaults to 0.
        bookId = intent.getLongExtra("bookId", 0);
        chapterId = intent.getLongExtra("chapterId", -1);
        bookTitle = intent.getStringExtra("title");
        // source must be read before loadBook, because isFromPurchaseSource reads this field.
        source = intent.getIntExtra("source", 0);

        presenter.loadBook(bookId, isFromPurchaseSource());

        HashMap<String, String> trackParams = new HashMap<>();
        trackParams.put("source", String.valueOf(source));
        Analytics.trackEvent("page_exposed", "page_buy_chapters", trackParams);

    }

    /**
     * Null until showBookDetail runs; the loadChapters result handler and the batch fragment
     * dereference it without a check.
     */
    protected BookDetailChargeBean bookDetail;
    private void setupSelectAllView() {
        if (customTitleView != null) {
            customTitleView.setTitle(bookTitle);
            // The view is created only once, so later calls just reset the title and never add a
            // second click listener.
            if (selectAllView == null) {
                selectAllView = new TextView(this);
                selectAllView.setGravity(Gravity.END);
                selectAllView.setText(R.string.action_selectall);
                selectAllView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                selectAllView.setTextColor(getResources().getColor(R.color.theme_color));
                customTitleView.setRightView(selectAllView);
                selectAllView.setOnClickListener(v->{
                    // Acts on whichever chapter fragment was shown last, since each show replaces
                    // chapterFragment.
                    chapterFragment.toggleSelectAll();
                });
            }
        } else {
            ToastUtil.showShort("no title view");
        }

    }

    private void updateTitle(final String title) {
        // Posted to the UI thread so the title view is only touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A title passed in the intent wins; book.name is used only while bookTitle is
                // still empty.
                if(TextUtils.isEmpty(bookTitle) && !TextUtils.isEmpty(title)) {
                    bookTitle = title;
                    if(customTitleView != null)
                        customTitleView.setTitle(title);
                }
            }
        });
    }


    @Override
    public void showChapterGroups(List<ChapterGroups.GroupHolder> groups) {
        this.chapterGroups = groups;
        this.loadChapters(groups);
    }

    private void loadChapters(List<ChapterGroups.GroupHolder> groups) {
        // Single.just(TRUE) only serves to run the mapping on the io scheduler; its input is
        // ignored.
        addDisposable(Single.just(Boolean.TRUE).map(new Function<Boolean, Integer>() {
            @Override
            public Integer apply(Boolean isOnline) {
                // Cleared first so a repeated showChapterGroups does not duplicate chapters or add
                // to the old count.
                chapters.clear();
                buyCount = 0;

                for (ChapterGroups.GroupHolder group : groups) {
                    if (group.chapters != null) {
                        chapters.addAll(group.chapters);
                    }
                }

                // When chapterId was passed (neither -1 nor 0), startIndex is the chapter with that
                // id. Otherwise it is the first chapter for which isSelected() is false.
                for (int i = 0; i < chapters.size(); i++) {
                    CatalogChapter c = chapters.get(i);
                    long id = c.chapterId;
                    if (chapterId != -1 && chapterId != 0) {
                        if (chapterId == id) {
                            startIndex = i;
                        }
                    } else {
                        if (startIndex == -1 && !c.isSelected()) {
                            startIndex = i;
                        }
                    }

                    // Counts locked chapters at or after startIndex, none when select-all is on.
                    // Example: chapters [free, locked, locked, free, locked] with chapterId
                    // matching index 1 gives startIndex 1 and buyCount 3 (indexes 1, 2, 4); if
                    // chapterId matches none, startIndex stays -1 and nothing is counted.
                    if (c.isLocked() && startIndex != -1 && i >= startIndex && !isAllSelected()) {
                        buyCount++;
                    }
                }
                return buyCount;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer buyCount) {
                // A book-wide discount between 1 and 99 percent always leads to the chapter list,
                // skipping the batch offers.
                if (bookDetail.discountRate > 0 && bookDetail.discountRate < 100) {
                    showChapterFragment();
                } else {
                    List<BatchDiscount> discounts = BatchDiscountConfig.getInstance().getBatchDiscounts();
                    // Otherwise the batch page is shown only when enough chapters are locked for
                    // the first configured tier: first tier 10 with buyCount 12 shows the batch
                    // page, buyCount 9 shows the list.
                    if (discounts == null || discounts.size() <= 0 || buyCount < discounts.get(0).chapterSize) {
                        showChapterFragment();

                    } else {
                        showBatchFragment();
                    }
                }
            }
        }));

    }

    private DownloadBatchFragment batchFragment;

    /**
     * Each call makes a new fragment that replaces whatever is in R.id.content; the select-all
     * view is not set up for this page.
     */
    private void showBatchFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        batchFragment = new DownloadBatchFragment();
        ft.replace(R.id.content, batchFragment, batchFragment.getClass().getSimpleName());
        ft.show(batchFragment).commit();
    }

    private void showChapterFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        chapterFragment = new DownloadChaptersFragment();
        ft.replace(R.id.content, chapterFragment, chapterFragment.getClass().getSimpleName());
        ft.show(chapterFragment).commit();
        // The select-all view belongs to the chapter list, so it is set up after that fragment is
        // committed.
        setupSelectAllView();

    }

    @Override
    public void showBookDetail(BookDetailChargeBean book) {
        this.bookDetail = book;
        // The title update is posted to the UI thread and ignored if a title came with the intent.
        this.updateTitle(book.name);
    }

    @Override
    public long getAccountId() {
        return accountId;
    }

    @Override
    public void setAccountId(long id) {
        this.accountId = id;
    }

    @Override
    public void setCredits(int credits) {
        this.credits = credits;
    }

    /**
     * Read by loadChapters through isAllSelected; while true, no chapter counts toward buyCount.
     */
    boolean selectedAll;
    @Override
    public void setSelectAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
    }
    @Override
    public boolean isSelectAll() {
        return selectedAll;
    }

    @Override
    public void showLoading() {
        mStateLayout.showLoading();
    }

    @Override
    public void showContent() {
        mStateLayout.showContent();
    }

    @Override
    public void showError() {
        mStateLayout.showError();
    }

    public boolean isAllSelected() {
        return selectedAll;
    }

    private DownloadChaptersFragment chapterFragment;

    /**
     * Passes -1 as chapterId, so loadChapters starts at the first chapter whose isSelected() is
     * false.
     */
    public static void start(Activity activity, long bookId, int source) {
        start(activity, bookId, -1, source);
    }

    public static void start(final Activity activity, final long bookId, final long chapterId, final int source) {
        // The screen opens only for an emitted uid other than -1; DefaultSubscriber just makes the
        // login chain run.
        UserManager.getInstance().requireLogin(activity).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long uid) {
                if (uid != -1) {
                    DownloadActivity.launch(activity, bookId, chapterId, source);
                }
            }
        }).subscribe(new DefaultSubscriber());

    }

    public static void start(final Fragment fragment, final long bookId, final long chapterId, final int source) {
        UserManager.getInstance().requireLogin(fragment.getActivity()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long uid) {
                if (uid != -1) {
                    DownloadActivity.launch(fragment, bookId, chapterId, source);
                }
            }
        }).subscribe(new DefaultSubscriber());
    }

    /**
     * Started for a result with REQUEST_BUY so the caller can receive RESULT_BUY_OK.
     */
    private static void launch(Activity activity, long bookId, long chapterId, int source) {
        Intent intent = createIntent(activity, bookId, chapterId, source);
        activity.startActivityForResult(intent, REQUEST_BUY);
    }

    @NonNull
    private static Intent createIntent(Activity activity, long bookId, long chapterId, int source) {
        // No title extra is put here, so bookTitle starts null and updateTitle later fills it from
        // the book detail.
        Intent intent = new Intent(activity, DownloadActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("source", source);
        return intent;
    }

    private static void launch(Fragment fragment, long bookId, long chapterId, int source) {
        Intent intent = createIntent(fragment.getActivity(), bookId, chapterId, source);
        // Started through the fragment so the result goes to that fragment rather than its
        // activity.
        fragment.startActivityForResult(intent, REQUEST_BUY);
    }

    /**
     * A free book, or one free for a limited time: its chapters are downloaded without buying.
     */
    protected boolean isFreeBook() {
        // False until bookDetail is loaded; otherwise true for pay type "free" or discount type
        // "limited_free".
        return bookDetail != null && ("free".equals(bookDetail.payType) || "limited_free".equals(bookDetail.discountType));
    }

    /**
     * Source codes 2, 3 and 4 count as purchase sources; the result is passed to
     * presenter.loadBook.
     */
    protected boolean isFromPurchaseSource() {
        return source == 2 || source == 4
                || source == 3;
    }

    /**
     * Flat list of all group chapters in group order, rebuilt by loadChapters and read by both
     * fragments.
     */
    protected List<CatalogChapter> chapters = new ArrayList<>();

    /**
     * -1 until loadChapters finds a starting chapter; the batch fragment's pricing and buying
     * loops start here.
     */
    protected int startIndex = -1;
    protected int source = 0;

    /**
     * Same steps as showChapterFragment, in a slightly different order; here it runs from the
     * title action.
     */
    protected void switchToChapterList() {
        chapterFragment = new DownloadChaptersFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, chapterFragment, chapterFragment.getClass().getSimpleName());
        ft.show(chapterFragment).commit();
        setupSelectAllView();
    }

    /**
     * Locked chapters from startIndex on; the batch fragment drops discount tiers that need more
     * than this.
     */
    protected int buyCount;

}
