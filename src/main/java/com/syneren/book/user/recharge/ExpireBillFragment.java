/*
 * Loads the user's expired-credit bill list from the server and shows it in the list that
 * RecyclerViewFragment provides, using the shared stateLayout for the loading, empty, error and
 * content states. onViewCreated registers the row and footer item types, adds a divider and points
 * the retry button back at loadData. loadData fetches on the io scheduler, then on the main thread
 * builds one ExpireBillItem per BillBean and appends the items plus a closing footer to the
 * adapter.
 */
package com.syneren.book.user.recharge;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.syneren.android.log.Logger;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.book.choiceness.FooterItem;
import com.syneren.book.book.choiceness.FooterViewHolder;
import com.syneren.book.user.account.UserService;
import com.syneren.book.view.DividerItemDecoration;
import com.syneren.book.view.StateLayout;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

public class ExpireBillFragment extends RecyclerViewFragment {


    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // Each item class is mapped to its layout and view holder so the adapter can build both
        // the ExpireBillItem rows and the closing FooterItem row.
        AdapterRegistry.getInstance().register(ExpireBillItem.class, R.layout.item_coins_bill, ExpireBillViewHolder.class);
        AdapterRegistry.getInstance().register(FooterItem.class, R.layout.footer_choiceneess_view, FooterViewHolder.class);
        RecyclerView recyclerView = getRecyclerView();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayout.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.default_item_divider));
        itemDecoration.setSpace(2);
        recyclerView.addItemDecoration(itemDecoration);
        // Retry reruns the whole request, loading state included.
        stateLayout.setOnRetryClickListener(
                new StateLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadData();
                    }
                });
    }

    @Override
    public void loadData() {
        stateLayout.showContent();
        stateLayout.showLoading();
        // The subscription goes to addDisposable. The request runs on the io scheduler and both
        // callbacks run on the main thread, which is where stateLayout and the adapter are
        // changed.
        addDisposable(ServiceFactory.getInstance()
                .create(UserService.class)
                .getExpireCreidtsBill()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<BillBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<BillBean>> bean) throws Exception {
                        // A reply that reports failure is turned into an exception carrying the
                        // server message, so no rows are built from it.
                        if (!bean.isSuccess()) {
                            throw new Exception(bean.getMessage());
                        }
                        List<AdapterItem> itemList = new ArrayList<>();
                        for (BillBean billBean : bean.getValue()) {
                            ExpireBillItem billItem = new ExpireBillItem(billBean.title, billBean.amount, billBean.time);
                            itemList.add(billItem);
                        }
                        // An empty list shows the empty-state text instead of a lone footer.
                        // Otherwise, for example, 3 bills give 3 rows plus 1 footer, 4 adapter
                        // items in all, and the footer notes that the records cover the last three
                        // months.
                        if (itemList.isEmpty()) {
                            stateLayout.showEmpty("没有找到过期记录");
                        } else {
                            stateLayout.showContent();
                            getAdapter().addAll(itemList);
                            getAdapter().add(new FooterItem("以上为最近三个月以内的过期记录"));
                            getAdapter().notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors are logged and the error state is shown; its retry button calls
                        // loadData again.
                        Logger.e("RecyclerViewFragment", "init data exception : " + throwable);
                        stateLayout.showError();
                    }
                }));
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

}
