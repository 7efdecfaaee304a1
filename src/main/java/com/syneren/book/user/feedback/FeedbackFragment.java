/*
 * Lists the feedback the user has sent, in a recycler view with a load-more footer. onViewCreated
 * wraps the base adapter in a LoadMoreAdapter and wires its callbacks to loadPage. Each loadPage
 * asks FeedbackService for PAGE_SIZE rows starting at the offset in start. On the main thread it
 * then appends FeedbackItems to the inner adapter and moves start forward. Empty, error and retry
 * states are shown through stateLayout and the footer.
 */
package com.syneren.book.user.feedback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.LoadMoreAdapter;
import com.syneren.book.base.ui.LoadMoreListener;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

/**
 * "My feedback": the feedback the user sent, PAGE_SIZE at a time, the next page asked for by the
 * load-more footer.
 */
public class FeedbackFragment extends RecyclerViewFragment {

    private static final int PAGE_SIZE = 20;

    private LoadMoreAdapter adapter;
    /**
     * How many feedback rows have arrived, i.e. where the next page starts.
     */
    private int start = 0;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Maps FeedbackItem to its layout and view holder; the items added in loadPage are bound
        // through this mapping.
        AdapterRegistry.getInstance().register(FeedbackItem.class, R.layout.item_feedback_list, FeedbackListViewHolder.class);
        // The recycler shows the wrapper, while the rows are added to and refreshed on the inner
        // adapter from getAdapter().
        adapter = new LoadMoreAdapter(getAdapter());
        getRecyclerView().setAdapter(adapter);
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }

            @Override
            public void onStatusChanged(int status) {
                // A failed request leaves start unchanged, so the page asked for here is the same
                // one that failed.
                if (status == LoadMoreAdapter.STATE_ERROR) {
                    adapter.resetFooter();
                    loadPage();
                }
            }
        });
        Analytics.trackPage("my_feedback");
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onRetry() {
        // Reached after a failed first page. start is still 0 there, so the first page is asked
        // for again.
        stateLayout.showContent();
        adapter.resetFooter();
        loadPage();
    }

    private void loadPage() {
        // The offset is captured so that both callbacks use the offset this request was sent with.
        final int pageStart = start;
        addDisposable(ServiceFactory.getInstance()
                .create(FeedbackService.class)
                .feedbackList(pageStart, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<FeedbackListBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<FeedbackListBean>> bean) throws Exception {
                        if (!bean.isSuccess()) {
                            // Throwing inside the success consumer sends the failure to the error
                            // consumer below, so a server refusal is handled like a network error.
                            throw new Exception(bean.getMessage());
                        }
                        List<AdapterItem> items = new ArrayList<>();
                        // A null value counts as an empty page.
                        if (bean.getValue() != null) {
                            for (FeedbackListBean feedback : bean.getValue()) {
                                items.add(new FeedbackItem(feedback.content, feedback.createTime));
                            }
                        }
                        // For example, pageStart 20 with 20 rows gives start 40; 7 rows gives
                        // start 27, and then the footer is marked as having no more.
                        start = pageStart + items.size();
                        // A short page is the last one.
                        if (items.size() < PAGE_SIZE) {
                            adapter.setNoMore();
                        }
                        // start is 0 only when the first page came back with no rows.
                        if (start == 0) {
                            adapter.hideFooter();
                            stateLayout.showEmpty("还没有反馈");
                        }
                        getAdapter().addAll(items);
                        getAdapter().notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "load feedback exception : " + throwable);
                        // A failed first page shows the error screen; a later one the footer's.
                        if (pageStart == 0) {
                            // A first-page failure resets the footer and its load state before the
                            // error screen, and onRetry loads the page again.
                            adapter.hideFooter();
                            adapter.resetLoadState();
                            stateLayout.showError();
                        } else {
                            // start was not moved, so the next load asks for this same page again.
                            adapter.showLoadError();
                        }
                    }
                }));
    }
}
