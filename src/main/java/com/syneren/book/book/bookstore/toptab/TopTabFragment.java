/*
 * Shows one book-store tab: a row of channels and a six-column grid of entries and categories for
 * the channel in use. initData either shows the tab straight from its JSON argument or asks for it
 * through loadTab; showTab then fills the channels and the grid. A channel tap, a retry or
 * selectTab calls loadTab again. pageId picks which tab to keep from the server's list, channel is
 * the channel asked for, and tabBean, set by the first showTab, marks that content exists so that
 * selectTab may reload.
 */
package com.syneren.book.book.bookstore.toptab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.book.bookstore.BookStoreApi;
import com.syneren.book.book.bookstore.BookStoreCategoryItem;
import com.syneren.book.book.bookstore.BookStoreCategoryViewHolder;
import com.syneren.book.book.bookstore.BookStoreEntry;
import com.syneren.book.book.bookstore.BookStoreEntryViewHolder;
import com.syneren.book.book.bookstore.BookStoreFragment;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.book.homepage.HomePageBean;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.view.StateLayout;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.hzread.book.R;

/**
 * One tab of the book store: a row of channels and, for the chosen channel, the tab's entries and
 * categories. Its HomePageBean comes as JSON under "book_store_tab_json", or only its "id", in
 * which case the tab is asked for when first shown. Another channel is asked for as the same tab
 * with that channel.
 */
public class TopTabFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Columns of the grid: an entry takes half a row, a category a third.
     */
    private static final int SPAN_COUNT = 6;

    private LinearLayout channelLayout;
    private StateLayout stateLayout;
    /**
     * Created with the fragment and shared by the span lookup, the click handling and showTab.
     */
    private final BaseAdapter adapter = new BaseAdapter();

    /**
     * Id of this tab; loadTab keeps only the tab with this id from the server's list.
     */
    private long pageId;
    /**
     * The channel to show or being shown; null until it is picked from a bean or given by
     * selectTab, and sent as an empty string while null.
     */
    private String channel;
    /**
     * Null until showTab runs; selectTab reloads only once it is set.
     */
    private HomePageBean tabBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_store_tab;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onViewCreated(View view) {
        AdapterRegistry.getInstance().register(BookStoreEntry.class, R.layout.item_bookstore_entry,
                BookStoreEntryViewHolder.class);
        AdapterRegistry.getInstance().register(BookStoreCategoryItem.class, R.layout.item_bookstore_category,
                BookStoreCategoryViewHolder.class);
        channelLayout = view.findViewById(R.id.ll_channels);
        stateLayout = view.findViewById(R.id.state_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        // With 6 columns an entry takes 3, so two share a row, and a category takes 2, so three
        // share a row; any other item takes all 6.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AdapterItem item = adapter.getItem(position);
                if (item instanceof BookStoreEntry) {
                    return SPAN_COUNT / 2;
                }
                if (item instanceof BookStoreCategoryItem) {
                    return SPAN_COUNT / 3;
                }
                return SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Retry asks again for the channel in use, which can be one the user tapped whose load
        // then failed.
        stateLayout.setOnRetryClickListener(new StateLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadTab(channel);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments there is nothing to show and nothing to ask for.
        if (bundle == null) {
            stateLayout.showEmpty();
            return;
        }
        String json = bundle.getString("book_store_tab_json");
        if (!TextUtils.isEmpty(json)) {
            HomePageBean bean = GsonUtil.fromJson(json, HomePageBean.class);
            pageId = bean.id;
            // A channel chosen through selectTab before the view existed is asked for instead.
            if (channel == null || channel.equals(pickedChannel(bean))) {
                showTab(bean);
                return;
            }
        } else {
            // With no JSON only the id is known, and it is 0 when that is missing too.
            pageId = bundle.getLong("id", 0);
        }
        // Reached when there is no JSON, or when selectTab chose a channel other than the one the
        // JSON marks picked.
        loadTab(channel);
    }

    /**
     * Shows the given channel of this tab (the store calls it on the tab of that id).
     */
    public void selectTab(long id, String channel) {
        // An empty or unchanged channel is ignored, so repeated calls with the same channel send
        // no request.
        if (TextUtils.isEmpty(channel) || channel.equals(this.channel)) {
            return;
        }
        this.channel = channel;
        // Before the view exists the channel is only remembered; initData asks for it.
        if (stateLayout != null && tabBean != null) {
            loadTab(channel);
        }
    }

    private void loadTab(final String channel) {
        // The loading state covers the grid while the request runs; success or failure replaces
        // it.
        stateLayout.showLoading();
        final BookStoreApi api = ServiceFactory.getInstance().create(BookStoreApi.class);
        // getBookStoreTabs runs the request when called, so it is called on the io thread.
        addDisposable(Observable.fromCallable(new Callable<HttpResultBean<List<HomePageBean>>>() {
            @Override
            public HttpResultBean<List<HomePageBean>> call() {
                // The channel used is the one passed at call time, so a later tap does not change
                // what this request asks for; null goes out as an empty string, and the page is
                // always 0.
                return api.getBookStoreTabs(pageId, channel == null ? "" : channel, 0);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<HomePageBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<HomePageBean>> result) throws Exception {
                        // An unsuccessful result is thrown into the error consumer, which logs it
                        // and shows the error state, whose retry calls loadTab again.
                        if (!result.isSuccess()) {
                            throw new Exception(result.getMessage());
                        }
                        // The answer lists several tabs; only the one with this pageId is shown,
                        // and if none matches, the empty state shows.
                        for (HomePageBean bean : result.getValue()) {
                            if (bean.id == pageId) {
                                showTab(bean);
                                return;
                            }
                        }
                        stateLayout.showEmpty();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "load tab exception : " + throwable);
                        stateLayout.showError();
                    }
                }));
    }

    private static String pickedChannel(HomePageBean bean) {
        // Returns the first channel marked picked, else the first channel, else null: for channels
        // A, B (picked) and C (picked) it gives B, and for A and B with none picked it gives A.
        if (bean.channels == null) {
            return null;
        }
        for (HomePageBean.ChannelBean item : bean.channels) {
            if (item.picked) {
                return item.channel;
            }
        }
        return bean.channels.isEmpty() ? null : bean.channels.get(0).channel;
    }

    private void showTab(HomePageBean bean) {
        tabBean = bean;
        // The channel becomes whichever one the answer marks picked, which can differ from the one
        // requested; the highlight and the tracking below both follow it.
        channel = pickedChannel(bean);
        // The store keeps the channel shown per tab, to come back to it after a restore.
        Fragment parent = getParentFragment();
        if (parent instanceof BookStoreFragment && channel != null) {
            ((BookStoreFragment) parent).saveChannel(pageId, channel);
        }
        // The channels are rebuilt from every answer, so the highlight moves together with
        // channel.
        bindChannels(bean.channels);

        List<AdapterItem> rows = new ArrayList<>();
        if (bean.modules != null) {
            for (HomePageBean.ModuleBean module : bean.modules) {
                if (module.items == null) {
                    continue;
                }
                // i is the item's position within its module and goes into the tracking info with
                // the module's id and title, so positions start again at 0 in each module.
                for (int i = 0; i < module.items.size(); i++) {
                    HomePageBean.ItemBean item = module.items.get(i);
                    TrackingInfo stat = new TrackingInfo(module.id, module.title, i, "book_store", channel);
                    // Only modules of type "entry" give entries; any other type, a missing one
                    // included, gives category cells, which open a link or a book.
                    if ("entry".equals(module.type)) {
                        BookStoreEntry entry = new BookStoreEntry(item.name, item.linkUrl);
                        entry.stat = stat;
                        rows.add(entry);
                    } else {
                        BookStoreCategoryItem category = new BookStoreCategoryItem(item.name, item.bookId,
                                item.coverUrl, item.linkUrl);
                        category.stat = stat;
                        rows.add(category);
                    }
                }
            }
        }
        // The data is replaced as a whole and the whole adapter redrawn, also after a channel
        // switch.
        adapter.setData(rows);
        adapter.notifyDataSetChanged();
        if (rows.isEmpty()) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
        }
    }

    /**
     * One text per channel; the shown one is in the theme colour.
     */
    private void bindChannels(List<HomePageBean.ChannelBean> channels) {
        channelLayout.removeAllViews();
        // A single channel, or none, leaves nothing to switch between, so the row is hidden.
        if (channels == null || channels.size() < 2) {
            channelLayout.setVisibility(View.GONE);
            return;
        }
        channelLayout.setVisibility(View.VISIBLE);
        int padding = (int) DimenUtils.getDimension(R.dimen.distance_16);
        for (final HomePageBean.ChannelBean item : channels) {
            TextView view = new TextView(context);
            view.setText(item.name);
            view.setTextSize(15);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, 0, padding, 0);
            // Compared with the channel that showTab set, so the text in the theme colour is the
            // one the answer marked picked.
            view.setTextColor(DimenUtils.getColor(item.channel != null && item.channel.equals(channel)
                    ? R.color.theme_color : R.color.color_black_40));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a different, non-null channel loads; channel is set before the request,
                    // so retry and selectTab see the new value even if the request fails.
                    if (item.channel != null && !item.channel.equals(channel)) {
                        channel = item.channel;
                        loadTab(channel);
                    }
                }
            });
            channelLayout.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Entries and categories open their list page; a book opens its detail page.
     */
    @Override
    public void onItemClick(ClickEvent event, Object item, int position) {
        if (item instanceof BookStoreEntry) {
            BookStoreEntry entry = (BookStoreEntry) item;
            // An entry with an empty link ignores the tap.
            if (!TextUtils.isEmpty(entry.linkUrl)) {
                TitleActivity.startWithLink(context, entry.title, entry.linkUrl);
            }
        } else if (item instanceof BookStoreCategoryItem) {
            BookStoreCategoryItem category = (BookStoreCategoryItem) item;
            // A link wins over a book id; without a link, a book opens only when bookId is
            // positive, and otherwise the tap does nothing.
            if (!TextUtils.isEmpty(category.linkUrl)) {
                TitleActivity.startWithLink(context, category.title, category.linkUrl);
            } else if (category.bookId > 0) {
                BookDetailActivity.start(context, category.bookId, "TopTabFragment");
            }
        }
    }
}
