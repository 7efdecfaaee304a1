/*
 * Fetches the user's coin detail list and shows it as rows in the inherited recycler list, using
 * the base fragment's state layout for its loading, empty, error and content views. The base
 * class's loadData hook and the error view's retry button both go through loadCoinsDetail. That
 * method requests on the IO scheduler and handles the reply on the main thread. Each reply becomes
 * CoinsDetailItem rows, and only the final row is flagged as last.
 */
package com.syneren.book.user.recharge;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.user.account.UserService;
import com.syneren.book.view.StateLayout;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

public class CoinsDetailFragment extends RecyclerViewFragment {

  @Override
  public void onViewCreated(View view) {
    super.onViewCreated(view);

    // Maps CoinsDetailItem to its layout and view holder, so the shared adapter can build rows for
    // these items.
    AdapterRegistry.getInstance().register(CoinsDetailItem.class, R.layout.item_coins_detail, CoinsDetailViewHolder.class);

    stateLayout.setOnRetryClickListener(new StateLayout.OnRetryListener() {
      @Override
      public void onRetry() {
        loadCoinsDetail();
      }
    });
  }


  @Override
  public void loadData() {
    loadCoinsDetail();
  }


  /**
   * A failed server reply is thrown from the success consumer, and RxJava routes that exception to
   * the error consumer below. That consumer logs it and swaps the list for the error view.
   */
  private void loadCoinsDetail() {
    stateLayout.showLoading();
    addDisposable(ServiceFactory.getInstance()
        .create(UserService.class)
        .getCreditsDetail()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HttpResultBean<List<CoinsDetailBean>>>() {
          @Override
          public void accept(HttpResultBean<List<CoinsDetailBean>> bean) throws Exception {
            if (!bean.isSuccess()) {
              throw new Exception(bean.getMessage());
            }
            // An empty list shows the empty view and returns before the adapter is touched.
            if (bean.getValue().isEmpty()) {
              stateLayout.showEmpty();
              return;
            }
            stateLayout.showContent();
            List<AdapterItem> originItems = new ArrayList<>();
            int itemSize = bean.getValue().size();
            CoinsDetailBean item;
            for (int i = 0; i < itemSize; i++) {
              item = bean.getValue().get(i);
              // Only the final index is marked last: for three items, i runs 0, 1, 2 and only i ==
              // 2 gives true.
              originItems.add(new CoinsDetailItem(item.amount, item.tip, item.style,
                  i == itemSize - 1));
            }
            // addAll appends, so items already in the adapter stay in place.
            getAdapter().addAll(originItems);
            getAdapter().notifyDataSetChanged();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            Logger.error("RecyclerViewFragment", "initData exception : " + throwable);
            stateLayout.showError();
          }
        }));
  }

}
