/*
 * Shows the user's consumption bills as a list that loads further pages as the user scrolls. The
 * base adapter is wrapped in a LoadMoreAdapter, which carries a closing tip footer and the
 * load-more state, while the bills themselves go into its content adapter. Every page request goes
 * through loadBillPage. The load-more listener, its error status and the full-page retry button
 * all call it with the offset field, which loadBillPage advances by pageSize before each request
 * and steps back when a request fails.
 */
package com.syneren.book.user.recharge;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.syneren.android.log.Logger;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.LoadMoreAdapter;
import com.syneren.book.base.ui.LoadMoreListener;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.user.account.UserService;
import com.syneren.book.view.DividerItemDecoration;
import com.syneren.book.view.EndTipView;
import com.syneren.book.view.StateLayout;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

public class ConsumeBillFragment extends RecyclerViewFragment {

  private LoadMoreAdapter adapter;
  /**
   * Offset of the next page to request; it starts at 0 and only ever moves by pageSize.
   */
  private int offset = 0;
  private int pageSize = 25;


  @Override
  public void onViewCreated(View view) {
    super.onViewCreated(view);

    Analytics.trackPage("consume_bill");
    RecyclerView recyclerView = getRecyclerView();
    // The wrapper becomes the RecyclerView's adapter, so change notifications go to it while items
    // are added to its content adapter.
    adapter = new LoadMoreAdapter(getAdapter());
    recyclerView.setAdapter(adapter);

    AdapterRegistry.getInstance().register(ConsumeBillItem.class, R.layout.item_coins_bill,
        ConsumeBillViewHolder.class);

    DividerItemDecoration dividerDecoration = new DividerItemDecoration(context, LinearLayout.VERTICAL);
    dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.default_item_divider));
    dividerDecoration.setSpace(2);
    recyclerView.addItemDecoration(dividerDecoration);

    EndTipView endTipView = new EndTipView(context);
    endTipView.setEndText("以上为最近三个月以内的消费记录");
    // The tip view is added as a footer, so it appears after the bills.
    adapter.addFooter(endTipView);

    adapter.setLoadMoreListener(new LoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadBillPage(offset, pageSize);
      }

      @Override
      public void onStatusChanged(int status) {
        // 2: loading the next page failed, retry it
        if (status == LoadMoreAdapter.STATE_ERROR) {
          // The footer is reset before the same page is requested again.
          adapter.resetFooter();
          loadBillPage(offset, pageSize);
        }
      }
    });

    stateLayout.setOnRetryClickListener(new StateLayout.OnRetryListener() {
      @Override
      public void onRetry() {
        adapter.resetFooter();
        loadBillPage(offset, pageSize);
      }
    });
  }


  @Override
  protected boolean isLoadMoreEnabled() {
    return true;
  }


  /**
   * Requests limit bills starting at the offset parameter, after moving the field on so that a
   * later call asks for the following page. Trace: the first call sends 0 and leaves the field at
   * 25. If that fails, the field drops back to 0 and the full-page error view shows. If the second
   * page (sent at 25, field now 50) fails, the field returns to 25, the footer shows its load
   * error, and a retry asks for 25 again.
   */
  void loadBillPage(int offset, int limit) {
    this.offset += pageSize;
    stateLayout.showContent();

    addDisposable(ServiceFactory.getInstance()
        .create(UserService.class)
        .getConsumeBill(offset, limit)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HttpResultBean<List<BillBean>>>() {
          @Override
          public void accept(HttpResultBean<List<BillBean>> bean) throws Exception {
            if (!bean.isSuccess()) {
              throw new Exception(bean.getMessage());
            }
            List<BillBean> bills = bean.getValue();
            List<AdapterItem> originItems = new ArrayList<>();
            for (BillBean billBean : bean.getValue()) {
              originItems.add(new ConsumeBillItem(billBean.title, billBean.amount,
                  billBean.time));
            }
            adapter.getContentAdapter().addAll(originItems);
            adapter.notifyDataSetChanged();

            int billSize = bills.size();
            // A page shorter than pageSize is the last one: 10 bills when 25 were asked for marks
            // the list as having no more.
            if (billSize < pageSize) {
              adapter.setNoMore();
            }
            // Here offset is the parameter, so only an empty first page hides the footer and swaps
            // the list for the empty view.
            if (bills.isEmpty() && offset == 0) {
              adapter.hideFooter();
              adapter.resetLoadState();
              stateLayout.showEmpty("没有找到消费记录");
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            Logger.error("RecyclerViewFragment", "loadPage exception : " + throwable);
            // The guard keeps the field from going below zero.
            if (ConsumeBillFragment.this.offset >= pageSize) {
              ConsumeBillFragment.this.offset -= pageSize;
            }
            if (ConsumeBillFragment.this.offset == 0) {
              adapter.hideFooter();
              adapter.resetLoadState();
              stateLayout.showError();
              return;
            }
            adapter.showLoadError();
          }
        }));
  }


}
