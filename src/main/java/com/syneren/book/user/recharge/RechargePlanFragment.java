/*
 * Shows the recharge packages a user can buy and starts payment when one is tapped. Plans come
 * either from a JSON string passed in the arguments or from the server. Both paths end in
 * showPlans, which replaces the adapter contents with special packages followed by basic ones and
 * records the largest gift amount with PurchaseManager. A two-column grid gives each special
 * package a full row and lays basic packages out two per row. Each click is reported to analytics
 * with the source value read from the arguments, then opens the payment dialog.
 */
package com.syneren.book.user.recharge;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.user.account.UserService;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.util.DimenUtils;
import com.syneren.android.device.DeviceUtils;
import com.syneren.book.view.StateLayout;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hzread.book.R;

public class RechargePlanFragment extends RecyclerViewFragment {

  /**
   * Entry point code read from the "source" argument, 0 when absent; it is only sent with click
   * analytics.
   */
  private int source = 0;

  @Override
  public void onViewCreated(View view) {
    super.onViewCreated(view);

    getRecyclerView().setBackgroundColor(DimenUtils.getColor(R.color.color_black_na_3));
    getRecyclerView().setPadding(DeviceUtils.dpToPx(context, 12.0F), 0,
        DeviceUtils.dpToPx(context, 12.0F), 0);

    AdapterRegistry.getInstance().register(BasicPackageItem.class,
        R.layout.item_coin_recharge_basic, BasicPackageViewHolder.class);
    AdapterRegistry.getInstance().register(SpecialPackage.class,
        R.layout.item_coin_recharge_special, SpecialPackageViewHolder.class);

    Analytics.trackPage("recharge_package");

    if (getArguments() != null) {
      source = getArguments().getInt("source", 0);
    }

    stateLayout.setOnRetryClickListener(new StateLayout.OnRetryListener() {
      @Override
      public void onRetry() {
        loadRechargePlan();
      }
    });
  }


  @Override
  public boolean isPagingEnabled() {
    return false;
  }

  @Override
  public void loadData() {
    // A non-empty json_string argument is shown without a network call; if parsing yields null,
    // nothing is shown and the state layout stays as it was.
    if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("json_string"))) {
      String json = getArguments().getString("json_string");
      RechargePlanBean bean = GsonUtil.fromJson(json, RechargePlanBean.class);
      if (bean != null) {
        showPlans(bean);
      }
    } else {
      loadRechargePlan();
    }
  }

  /**
   * Refresh always goes to the server, even when the plans were first shown from the JSON
   * argument.
   */
  @Override
  public void refresh() {
    loadRechargePlan();
  }


  private void showPlans(RechargePlanBean bean) {
    if (bean == null) {
      return;
    }

    // The largest creditsGift across both lists, starting from 0. For example, gifts of 100 and
    // 500 on special packages and 50 on a basic one give 500.
    int maxGift = 0;
    List<AdapterItem> originItems = new ArrayList<>();
    List<RechargePlanBean.PackagesBean> specialPackages = bean.specialPackages;
    // A missing list is skipped, so the other list can still be shown.
    if (specialPackages != null) {
      for (RechargePlanBean.PackagesBean specialP : specialPackages) {
        originItems.add(new SpecialPackage(specialP.id, specialP.planId, specialP.money,
            specialP.creditsGift, specialP.credits, specialP.creditsGift, specialP.title,
            specialP.giftTip));
        if (specialP.creditsGift > maxGift) {
          maxGift = specialP.creditsGift;
        }
      }
    }
    List<RechargePlanBean.PackagesBean> basicPackages = bean.basicPackages;
    if (basicPackages != null) {
      for (RechargePlanBean.PackagesBean basicP : basicPackages) {
        originItems.add(new BasicPackageItem(basicP.id, basicP.planId, basicP.money,
            basicP.credits, basicP.creditsGift, basicP.giftTip));
        if (basicP.creditsGift > maxGift) {
          maxGift = basicP.creditsGift;
        }
      }
    }
    // Stored even when both lists are missing, in which case it is set to 0.
    PurchaseManager.getInstance().setMaxGiftCoins(maxGift);

    // setData replaces the list, so a reload does not duplicate packages.
    getAdapter().setData(originItems);
    getAdapter().notifyDataSetChanged();
    stateLayout.showContent();
  }


  private void loadRechargePlan() {
    // The page index comes from the base class; the full-page loading view appears only for page
    // 0, and onRequestStart runs when the request subscribes.
    int page = getPageIndex();
    if (page == 0) {
      stateLayout.showLoading();
    }
    addDisposable(ServiceFactory.getInstance()
        .create(UserService.class)
        .getRechargePlan(page)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(this::onRequestStart)
        .subscribe(new Consumer<HttpResultBean<RechargePlanBean>>() {
          @Override
          public void accept(HttpResultBean<RechargePlanBean> bean) throws Exception {
            // A failed reply is thrown here so that RxJava passes it to the error consumer.
            if (!bean.isSuccess()) {
              throw new Exception(bean.getMessage());
            }
            showPlans(bean.getValue());
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            Logger.error("RecyclerViewFragment", "init data exception : " + throwable);
            // Plans already on screen stay visible after a failed reload; the error view appears
            // only when the list has no data.
            if (!hasData()) {
              stateLayout.showError();
            }
          }
        }));
  }


  @NonNull
  @Override
  protected LinearLayoutManager createLayoutManager() {
    // Returned as a LinearLayoutManager, which GridLayoutManager extends, to match the base
    // class's signature.
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Special packages span both columns and basic ones take one. With one special and three
        // basic packages, the rows are: special, then two basics, then one basic.
        return getAdapter().getItem(position) instanceof SpecialPackage ? 2 : 1;
      }
    });
    return layoutManager;
  }


  @Override
  public void onItemClick(OnItemClickListener.ClickEvent event, Object item, int position) {
    // Each case casts the item to the package type tied to its event before reading its fields.
    switch (event) {
      case CHARGE_TO_PACKAGE_RECHARGE_BASIC:
        BasicPackageItem basicItem = (BasicPackageItem) item;
        // Basic packages have no title, so an empty package name is tracked.
        trackRechargeClick(source, basicItem.id, "", basicItem.money, basicItem.credits,
            basicItem.creditsGift, basicItem.planId);
        DialogActivity.startPay(context, basicItem.money, basicItem.planId, basicItem.id,
            basicItem.credits, basicItem.creditsGift, "", true);
        break;

      case CHARGE_TO_PACKAGE_RECHARGE_SPECIAL:
        SpecialPackage specialItem = (SpecialPackage) item;
        trackRechargeClick(source, specialItem.id, specialItem.title, specialItem.money,
            specialItem.credits, specialItem.creditsGift, specialItem.planId);
        DialogActivity.startPay(context, specialItem.money, specialItem.planId, specialItem.id,
            specialItem.credits, specialItem.creditsGift, "", true);
        break;

      default:
        break;
    }
  }


  /**
   * Every value is sent as a string under a fixed key, while packageName is passed as given.
   */
  private void trackRechargeClick(int source, int packageId, String packageName, int price,
                                  int rechargeCoins, int giftCoins, int planId) {
    Map<String, String> properties = new HashMap<>();
    properties.put("source", String.valueOf(source));
    properties.put("package_id", String.valueOf(packageId));
    properties.put("package_name", packageName);
    properties.put("package_price", String.valueOf(price));
    properties.put("package_recharge_coins_number", String.valueOf(rechargeCoins));
    properties.put("package_gift_coins_number", String.valueOf(giftCoins));
    properties.put("plan_id", String.valueOf(planId));
    Analytics.trackEvent("click_recharge_package", "recharge_package", properties);
  }

}
