/*
 * Shows search suggestions for the current keyword as a list of rows. The keyword comes from the
 * fragment arguments when the view is created and from updateKeyword after that. Each load
 * disposes the previous request, asks getSearchSuggest on an io thread and fills the adapter on
 * the main thread with SuggestItems that also carry the word that was asked, so the typed part can
 * be highlighted. A tap on a row hands the word to the hosting SearchActivity; a failed load is
 * only logged and leaves the current rows in place.
 */
package com.syneren.book.book.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.book.BookApiService;
import com.syneren.book.util.DimenUtils;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

/**
 * Words suggested for what is typed (first given as "key_word", then through updateKeyword). A tap
 * on one searches it.
 */
public class SuggestFragment extends RecyclerViewFragment {

    /**
     * Passed to getSearchSuggest as the number of suggestions requested.
     */
    private static final int SUGGEST_SIZE = 10;

    /**
     * The latest typed word; while it is null or empty, loadData sends nothing.
     */
    private String keyword;
    /**
     * The request in flight, kept so that the next loadData can dispose it before it answers.
     */
    private Disposable request;

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Added over the history page, so it must hide it.
        view.setBackgroundColor(DimenUtils.getColor(R.color.colorWhite));
        // Arguments may be missing; then keyword stays null and nothing loads until updateKeyword
        // gives a word.
        Bundle bundle = getArguments();
        keyword = bundle == null ? null : bundle.getString("key_word");
    }

    public void updateKeyword(String keyword) {
        this.keyword = keyword;
        // Without a view the word is only stored for a later loadData call.
        if (getView() != null) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        // An empty word sends no request and leaves the rows already shown as they are.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Only the answer for the latest word is shown.
        if (request != null) {
            request.dispose();
        }
        // Captured so the rows highlight the word that was actually asked, even if keyword changes
        // before the reply arrives.
        final String input = keyword;
        request = ServiceFactory.getInstance().create(BookApiService.class)
                .getSearchSuggest(input, SUGGEST_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<HotwordBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<HotwordBean>> result) throws Exception {
                        // An exception thrown in the success consumer is passed by RxJava to the
                        // error consumer below, so a failed result is logged like a network error.
                        if (!result.isSuccess()) {
                            throw new Exception(result.getMessage());
                        }
                        List<AdapterItem> rows = new ArrayList<>();
                        for (HotwordBean bean : result.getValue()) {
                            // Words without text are dropped; a reply of "abc", "", "abd" gives
                            // two rows.
                            if (!TextUtils.isEmpty(bean.keyword)) {
                                rows.add(new SuggestItem(bean.keyword, input));
                            }
                        }
                        getAdapter().setData(rows);
                        getAdapter().notifyDataSetChanged();
                        // Content is shown even when every word was dropped and the list is empty.
                        stateLayout.showContent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Only logged: no error state is shown and the previous suggestions stay
                        // visible.
                        Logger.warn(TAG, "load suggest exception : " + throwable);
                    }
                });
        addDisposable(request);
    }

    @Override
    public void onItemClick(ClickEvent event, Object item, int position) {
        FragmentActivity host = getActivity();
        // Only SuggestItem rows inside a SearchActivity start a search; any other host ignores the
        // tap. The first argument tells search where the click came from.
        if (item instanceof SuggestItem && host instanceof SearchActivity) {
            ((SearchActivity) host).search("search_click_from_suggest", ((SuggestItem) item).keyword);
        }
    }
}
