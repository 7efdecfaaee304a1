/*
 * Shows a fixed three-row settings list and routes taps to the matching screen. loadData builds
 * the rows on an io thread, refreshing whether the auto-buy row is enabled from the login state,
 * then hands the list to the adapter on the main thread. onItemClick tells the rows apart by
 * identity against the same three fields.
 */
package com.syneren.book.user.setting;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.user.account.UserManager;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

/**
 * The settings list: auto-buy books (only with a signed-in user, whose records they are), update
 * notifications and the start page, each opening its own screen.
 */
public class SettingFragment extends RecyclerViewFragment {

    /**
     * Starts disabled; loadData sets enabled from the login state each time it runs.
     */
    private final NextItem autoBuyItem = new NextItem("自动购买", false);
    private final NextItem notificationItem = new NextItem("更新提醒", true);
    private final NextItem startPageItem = new NextItem("默认启动页", true);

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Maps NextItem to its layout and holder in the shared registry, so the adapter can build
        // rows for the items loadData supplies.
        AdapterRegistry.getInstance().register(NextItem.class, R.layout.item_setting_next, NextViewHolder.class);
        Analytics.trackPage("setting");
    }

    @Override
    public boolean isPagingEnabled() {
        // The list is complete after one load; no further pages are requested.
        return false;
    }

    @Override
    public void loadData() {
        addDisposable(Single.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, List<AdapterItem>>() {
                    @Override
                    public List<AdapterItem> apply(Boolean t) {
                        // The login state is read again on every load, so signing in or out shows
                        // up the next time the list loads.
                        autoBuyItem.enabled = UserManager.getInstance().isLoggedIn();
                        List<AdapterItem> items = new ArrayList<>();
                        items.add(autoBuyItem);
                        items.add(notificationItem);
                        items.add(startPageItem);
                        return items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AdapterItem>>() {
                    @Override
                    public void accept(List<AdapterItem> items) {
                        // The whole list is replaced and redrawn, then the loading state gives way
                        // to the content.
                        getAdapter().setData(items);
                        getAdapter().notifyDataSetChanged();
                        stateLayout.showContent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "load settings exception : " + throwable);
                        // Any exception from building the list lands here and swaps the content
                        // for the error state.
                        stateLayout.showError();
                    }
                }));
    }

    @Override
    public void onItemClick(OnItemClickListener.ClickEvent event, Object item, int position) {
        // Reference comparison works only while the adapter's items are these same field
        // instances, which loadData puts in the list.
        if (item == autoBuyItem) {
            TitleActivity.startAutoBuy(context, autoBuyItem.title);
        } else if (item == notificationItem) {
            TitleActivity.startForResult(activity, notificationItem.title, "notification");
        } else if (item == startPageItem) {
            TitleActivity.startDefaultStartPage(context, startPageItem.title);
        }
    }
}
