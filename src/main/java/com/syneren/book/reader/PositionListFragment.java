/*
 * Serves as the base for lists of places in one book, whose rows a subclass supplies through
 * loadItems. onViewCreated reads the arguments and builds the theme before the base setup runs.
 * loadData calls loadItems on an io thread for the current user and shows content, empty or error
 * on the main thread. A tap either returns the place to a caller that asked for a result or opens
 * the reader.
 */
package com.syneren.book.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.book.catalog.CatalogTheme;
import com.syneren.book.book.catalog.CatalogThemeFactory;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.user.account.UserManager;

import net.hzread.book.R;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A list of the signed-in user's places in a book, with the catalog's arguments (bookId, path,
 * catalogTheme, source). A tap goes back to the screen that asked for a result with the place
 * (extras chapterId, paragraphIndex, elementIndex, charIndex), or else opens the reader at its
 * chapter.
 */
public abstract class PositionListFragment extends RecyclerViewFragment {

    /**
     * Read from the arguments in onViewCreated; a missing key gives 0, or null for path.
     */
    protected long bookId;
    protected String path;
    private int source;
    protected CatalogTheme theme;

    @Override
    public void onViewCreated(View view) {
        // Registration and the argument reads come before super.onViewCreated, so theme and bookId
        // are already set for anything the base class runs there.
        AdapterRegistry.getInstance().register(PositionItem.class, R.layout.item_reader_position, PositionItemViewHolder.class);
        // Missing arguments count as an empty bundle: bookId 0, path null, source 0 and the theme
        // for value 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        bookId = args.getLong("bookId", 0);
        path = args.getString("path");
        source = args.getInt("source", 0);
        theme = CatalogThemeFactory.create(args.getInt("catalogTheme", 0));
        super.onViewCreated(view);
        view.setBackgroundColor(theme.getRootBackgroundColor());
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public boolean shouldShowLoading() {
        return true;
    }

    /**
     * The rows of the user's places in the book.
     */
    @WorkerThread
    protected abstract List<PositionItem> loadItems(long uid);

    @Override
    public void loadData() {
        // An exception from loadItems reaches the error consumer, which logs it and shows the
        // error state.
        addDisposable(Observable.fromCallable(new Callable<List<PositionItem>>() {
            @Override
            public List<PositionItem> call() {
                return loadItems(UserManager.getInstance().getUserId());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PositionItem>>() {
                    @Override
                    public void accept(List<PositionItem> items) {
                        getAdapter().setData(items);
                        getAdapter().notifyDataSetChanged();
                        // An empty result shows the empty state rather than an empty list.
                        if (items.isEmpty()) {
                            stateLayout.showEmpty();
                        } else {
                            stateLayout.showContent();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "loading the places in " + bookId + " / " + path + " failed", throwable);
                        stateLayout.showError();
                    }
                }));
    }

    @Override
    public void onItemClick(ClickEvent event, Object item, int position) {
        Activity host = getActivity();
        // Only TO_READER taps on a PositionItem while the fragment has an activity are handled.
        if (event != ClickEvent.TO_READER || !(item instanceof PositionItem) || host == null) {
            return;
        }
        ReadPosition place = ((PositionItem) item).position;
        // getCallingActivity is non-null only when this screen was started for a result; then the
        // place goes back as extras and the screen closes.
        if (host.getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra("chapterId", place.chapterId);
            data.putExtra("paragraphIndex", place.paragraphIndex);
            data.putExtra("elementIndex", place.elementIndex);
            data.putExtra("charIndex", place.charIndex);
            host.setResult(Activity.RESULT_OK, data);
            host.finish();
        } else if (TextUtils.isEmpty(path)) {
            ReaderActivity.start(host, bookId, place.chapterId, source);
        } else {
            ReaderActivity.startWithPath(host, path, source);
        }
    }
}
