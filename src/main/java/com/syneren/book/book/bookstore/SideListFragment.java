/*
 * Loads a channel's rank list and fills both a sidebar of ranks and a list of books from one
 * request. onViewCreated reads channel and type from the "linkUrl" argument, loadData sends them,
 * and showRank rebuilds the sidebar and the rows from the answer. A sidebar tap rewrites channel
 * and type and calls loadData again, so those two fields are the only state carried from one
 * request to the next; onViewCreated has to run before loadData for them to be set.
 */
package com.syneren.book.book.bookstore;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.android.log.Logger;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.book.bookstore.filter.ConditionQueryItem;
import com.syneren.book.book.bookstore.filter.ConditionQueryViewHolder;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.util.DimenUtils;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

/**
 * A rank list, opened from a "/ranklist?channel=&type=" link: the ranks of the channel down the
 * side, the books of the chosen rank beside them. A tap on a book opens its detail page.
 */
public class SideListFragment extends RecyclerViewFragment {

    private LinearLayout sidebarLayout;
    private String channel;
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_side_list;
    }

    @Override
    public boolean shouldShowLoading() {
        return true;
    }

    @Override
    public boolean isPagingEnabled() {
        // Paging is off: the whole rank comes from the single request for page 0 in loadData.
        return false;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Registered here so that the adapter can build a ConditionQueryViewHolder for each
        // ConditionQueryItem row that showRank adds.
        AdapterRegistry.getInstance().register(ConditionQueryItem.class, R.layout.item_bookstore_condition_query,
                ConditionQueryViewHolder.class);
        sidebarLayout = view.findViewById(R.id.ll_sidebar);
        Bundle bundle = getArguments();
        // Without arguments or a link, channel and type stay null, and loadData sends empty
        // strings for them.
        String linkUrl = bundle == null ? null : bundle.getString("linkUrl");
        if (!TextUtils.isEmpty(linkUrl)) {
            Uri uri = Uri.parse(linkUrl);
            channel = uri.getQueryParameter("channel");
            type = uri.getQueryParameter("type");
        }
    }

    @Override
    public void loadData() {
        stateLayout.showLoading();
        // Tracked on every load, including each sidebar switch, with the type current at that
        // moment.
        Analytics.trackPage("rank_list", "type", type);
        addDisposable(ServiceFactory.getInstance().create(BookStoreApi.class)
                .getRankList(channel == null ? "" : channel, type == null ? "" : type, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<BookStoreCategoryBean>>() {
                    @Override
                    public void accept(HttpResultBean<BookStoreCategoryBean> result) throws Exception {
                        // A failed result is thrown so that the error consumer below logs it and
                        // shows the error state, the same path a network failure takes.
                        if (!result.isSuccess()) {
                            throw new Exception(result.getMessage());
                        }
                        showRank(result.getValue());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "load rank list exception : " + throwable);
                        stateLayout.showError();
                    }
                }));
    }

    private void showRank(BookStoreCategoryBean bean) {
        // The sidebar is rebuilt from each answer, so the rank shown as picked is the one the
        // server marks, not simply the one tapped.
        bindSidebars(bean.sidebars);
        List<AdapterItem> rows = new ArrayList<>();
        if (bean.modules != null) {
            // The rows of all modules are flattened into one list, and a module without items is
            // skipped.
            for (BookStoreCategoryBean.ModulesBean module : bean.modules) {
                if (module.items == null) {
                    continue;
                }
                for (BookStoreCategoryBean.ModulesBean.ItemsBean item : module.items) {
                    // The book id is narrowed to the int that ConditionQueryItem holds, and an
                    // empty title falls back to name.
                    ConditionQueryItem row = new ConditionQueryItem((int) item.bookId, item.author,
                            TextUtils.isEmpty(item.title) ? item.name : item.title, item.shortDesc, item.coverUrl);
                    // Taking rows.size() before the add gives a running position across modules:
                    // with 3 books in the first module, the first book of the second module gets
                    // position 3.
                    row.trackingInfo = new TrackingInfo(item.bookId, row.name, rows.size(), "rank_list", type);
                    rows.add(row);
                }
            }
        }
        getAdapter().setData(rows);
        getAdapter().notifyDataSetChanged();
        // Scrolls back to the top, since after a sidebar switch the list would otherwise keep its
        // old offset.
        getRecyclerView().scrollToPosition(0);
        if (rows.isEmpty()) {
            // No modules, or modules without items, give the empty text instead of a blank list.
            stateLayout.showEmpty(DimenUtils.getString(R.string.book_list_empty));
        } else {
            stateLayout.showContent();
        }
    }

    /**
     * One text per rank; the picked one is in the theme colour, and a tap on another loads it.
     */
    private void bindSidebars(List<BookStoreCategoryBean.SidebarsBean> sidebars) {
        // Cleared first so that a reload replaces the texts instead of adding a second set; a null
        // list leaves the sidebar empty.
        sidebarLayout.removeAllViews();
        if (sidebars == null) {
            return;
        }
        int height = (int) DimenUtils.getDimension(R.dimen.distance_50);
        for (final BookStoreCategoryBean.SidebarsBean sidebar : sidebars) {
            TextView view = new TextView(context);
            view.setText(sidebar.name);
            view.setTextSize(14);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(DimenUtils.getColor(sidebar.picked ? R.color.theme_color : R.color.color_black_60));
            view.setBackgroundColor(DimenUtils.getColor(sidebar.picked ? R.color.colorWhite : R.color.transparent));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the rank already shown, or on one without a link, does nothing.
                    if (sidebar.picked || TextUtils.isEmpty(sidebar.linkUrl)) {
                        return;
                    }
                    Uri uri = Uri.parse(sidebar.linkUrl);
                    String sidebarChannel = uri.getQueryParameter("channel");
                    // A link without a channel keeps the current channel, but type is always
                    // replaced, so a link without a type sends an empty type.
                    if (!TextUtils.isEmpty(sidebarChannel)) {
                        channel = sidebarChannel;
                    }
                    type = uri.getQueryParameter("type");
                    loadData();
                }
            });
            sidebarLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    public void onItemClick(ClickEvent event, Object item, int position) {
        if (item instanceof ConditionQueryItem) {
            // Only book rows react; the tag passed names this fragment as the source of the detail
            // page.
            BookDetailActivity.start(context, ((ConditionQueryItem) item).bookId, "SideListFragment");
        }
    }
}
