/*
 * Builds the search start page as one unpaged list: a hot word row when there are hot words, then
 * one row per history word. onViewCreated parses the history from the "history" argument, and
 * updateHistory parses it again. loadData shows those rows at once, then fetches hot words and
 * rebuilds the list with them. Every path ends in showRows, which replaces the adapter's data from
 * hotWordItem and historyWords. Taps go to the host SearchActivity to search or remove a word;
 * with any other host they are ignored.
 */
package com.syneren.book.book.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.book.BookApiService;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

/**
 * The first page of the search: the hot words, then the searched words, the latest first. The
 * history comes as HistoryWordBean JSON under "history"; the first hot word becomes the input's
 * hint.
 */
public class HistoryFragment extends RecyclerViewFragment {

    /**
     * Count asked of the server; fewer may come back, and blank keywords are dropped.
     */
    private static final int HOT_WORD_SIZE = 10;

    /**
     * Null until hot words load, and set back to null when none has text, which drops the hot word
     * row.
     */
    private HotWordItem hotWordItem;
    /**
     * Kept in saved order, oldest first; readHistory replaces it with a new list.
     */
    private List<String> historyWords = new ArrayList<>();

    @Override
    public boolean isPagingEnabled() {
        // History and hot words fit in one page, so no further pages are requested.
        return false;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // showRows builds only these two item classes, so both must be registered before the
        // adapter is filled.
        AdapterRegistry.getInstance().register(HotWordItem.class, R.layout.item_search_hot_word, HotWordViewHolder.class);
        AdapterRegistry.getInstance().register(HistoryItem.class, R.layout.item_search_history, HistoryViewHolder.class);
        Bundle bundle = getArguments();
        // A missing bundle or key gives an empty history.
        readHistory(bundle == null ? null : bundle.getString("history"));
    }

    @Override
    public void loadData() {
        // The history shows without waiting on the network; the second showRows adds the hot word
        // row.
        showRows();
        addDisposable(ServiceFactory.getInstance().create(BookApiService.class)
                .getSearchHotword(HOT_WORD_SIZE, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<HotwordBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<HotwordBean>> result) throws Exception {
                        // A failed answer is thrown so it reaches the error consumer and the rows
                        // already shown stay.
                        if (!result.isSuccess()) {
                            throw new Exception(result.getMessage());
                        }
                        List<String> keywords = new ArrayList<>();
                        for (HotwordBean bean : result.getValue()) {
                            if (!TextUtils.isEmpty(bean.keyword)) {
                                keywords.add(bean.keyword);
                            }
                        }
                        // An all-blank answer also drops a hot word row from an earlier load.
                        hotWordItem = keywords.isEmpty() ? null : new HotWordItem(keywords);
                        FragmentActivity host = getActivity();
                        // Only the first non-blank word becomes the hint: for ["", "a", "b"] it is
                        // "a".
                        if (!keywords.isEmpty() && host instanceof SearchActivity) {
                            ((SearchActivity) host).setSearchHint(keywords.get(0));
                        }
                        showRows();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The history still shows without the hot words.
                        Logger.warn(TAG, "load hot words exception : " + throwable);
                    }
                }));
    }

    /**
     * Shows the history of the given HistoryWordBean JSON.
     */
    public void updateHistory(String json) {
        readHistory(json);
        // Without a view there is no list to fill, so only the word list is replaced.
        if (getView() != null) {
            showRows();
        }
    }

    private void readHistory(String json) {
        // A fresh list, so empty JSON or a bean without keywords leaves the history empty.
        historyWords = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            HistoryWordBean bean = GsonUtil.fromJson(json, HistoryWordBean.class);
            if (bean != null && bean.keywords != null) {
                historyWords.addAll(bean.keywords);
            }
        }
    }

    private void showRows() {
        List<AdapterItem> rows = new ArrayList<>();
        if (hotWordItem != null) {
            rows.add(hotWordItem);
        }
        // Words are saved in the order searched; the latest is shown first.
        for (int i = historyWords.size() - 1; i >= 0; i--) {
            rows.add(new HistoryItem(historyWords.get(i)));
        }
        // setData replaces the rows, so each call rebuilds the whole list instead of appending.
        getAdapter().setData(rows);
        getAdapter().notifyDataSetChanged();
        stateLayout.showContent();
    }

    @Override
    public void onItemClick(ClickEvent event, Object item, int position) {
        FragmentActivity host = getActivity();
        // Without a SearchActivity host, clicks do nothing.
        if (!(host instanceof SearchActivity)) {
            return;
        }
        SearchActivity searchActivity = (SearchActivity) host;
        switch (event) {
            case CHARGE_TO_SEARCH_HISTORY:
                searchActivity.search("search_click_from_history", ((HistoryItem) item).keyword);
                break;
            case CHARGE_TO_SEARCH_HISTORY_REMOVE:
                String keyword = ((HistoryItem) item).keyword;
                searchActivity.removeKeyword(keyword);
                // List.remove drops the first equal word from the local copy, so the list updates
                // without rereading the JSON.
                historyWords.remove(keyword);
                showRows();
                break;
            case CHARGE_TO_SEARCH_HOT_WORD:
                // position is the index of the word among the item's keywords.
                searchActivity.search("search_click_from_hot_word", ((HotWordItem) item).keywords.get(position));
                break;
            default:
                break;
        }
    }
}
