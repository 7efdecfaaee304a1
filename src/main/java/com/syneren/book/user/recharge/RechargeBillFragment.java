/*
 * Follows the same flow as ExpireBillFragment, applied to recharge history. The view setup
 * registers RechargeBill rows and a footer, adds a divider with space 2 and points retry at
 * loadData. loadData asks UserService.getRechargeBill for the bills on the io scheduler and
 * handles the reply on the main thread. A successful reply becomes one RechargeBill row per
 * BillBean followed by a footer. An empty reply shows the empty state, and a failure shows the
 * error state.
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

public class RechargeBillFragment extends RecyclerViewFragment {

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // RechargeBill is itself the adapter item here, drawn with the same item_coins_bill row
        // layout the expired-bill list uses.
        AdapterRegistry.getInstance().register(RechargeBill.class, R.layout.item_coins_bill, RechargeBillViewHolder.class);
        AdapterRegistry.getInstance().register(FooterItem.class, R.layout.footer_choiceneess_view, FooterViewHolder.class);
        RecyclerView recyclerView = getRecyclerView();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayout.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.default_item_divider));
        itemDecoration.setSpace(2);
        recyclerView.addItemDecoration(itemDecoration);
        stateLayout.setOnRetryClickListener(
                new StateLayout.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Retrying from the error state repeats the full request.
                        loadData();
                    }
                });
    }

    @Override
    public void loadData() {
        // Content is shown and then loading, so loading is the last state set before the request
        // starts, including on a retry.
        stateLayout.showContent();
        stateLayout.showLoading();
        addDisposable(
                ServiceFactory.getInstance()
                        .create(UserService.class)
                        .getRechargeBill()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<HttpResultBean<List<BillBean>>>() {
                            @Override
                            public void accept(HttpResultBean<List<BillBean>> bean) throws Exception {
                                // A reply flagged as unsuccessful becomes an exception with the
                                // server message, so none of its data reaches the adapter.
                                if (!bean.isSuccess()) {
                                    throw new Exception(bean.getMessage());
                                }
                                List<AdapterItem> itemList = new ArrayList<>();
                                for (BillBean billBean : bean.getValue()) {
                                    // Each BillBean's title, amount and time pass straight into
                                    // the row with no formatting here.
                                    RechargeBill billItem = new RechargeBill(billBean.title, billBean.amount, billBean.time);
                                    itemList.add(billItem);
                                }
                                // For example, two bills give 2 rows plus a footer saying they
                                // cover the last three months of recharges, and one
                                // notifyDataSetChanged then redraws everything.
                                if (itemList.isEmpty()) {
                                    stateLayout.showEmpty("没有找到充值记录");
                                } else {
                                    stateLayout.showContent();
                                    getAdapter().addAll(itemList);
                                    getAdapter().add(new FooterItem("以上为最近三个月以内的充值记录"));
                                    getAdapter().notifyDataSetChanged();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // The log tag is the same one the expired-bill list uses; the
                                // failure is logged and the error state with its retry button is
                                // shown.
                                Logger.e("RecyclerViewFragment", "init data exception : " + throwable);
                                stateLayout.showError();
                            }
                        }));


    }

    /**
     * Turns on refresh for this list in the base fragment.
     */
    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }


}
