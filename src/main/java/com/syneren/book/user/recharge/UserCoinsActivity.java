/*
 * Screen showing the user's coin balance and an expiry tip, with the recharge plan list hosted in
 * its container below. loadData fetches the balance off the main thread through PurchaseManager. A
 * pull-to-refresh reloads the balance and calls onRefresh on every attached fragment that
 * implements the refresh listener. When a result with request code 1000 and result code 1001
 * arrives and a balance has already been loaded, the balance is fetched again and the plan
 * fragment is replaced with a fresh one. Header clicks open the coin detail page or the bill page.
 */
package com.syneren.book.user.recharge;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syneren.android.log.Logger;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.view.CommonTitleView;
import com.syneren.book.widget.swipeback.SwipeBackActivity;

import java.util.List;

import net.hzread.book.R;

public class UserCoinsActivity extends SwipeBackActivity
    implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * -1 means the balance has not been loaded yet; loadData and updateUserCoins overwrite it, and
   * onActivityResult checks it.
   */
  private int totalCoins = -1;
  /**
   * Raised once per onRefresh call.
   */
  public int refreshCount;

  @BindView(R.id.tv_coins) TextView mTvCoins;
  @BindView(R.id.tv_tip) TextView mTvTip;
  @BindView(R.id.refreshLayout) SwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.title_view) CommonTitleView mTitleView;

  public static void launch(Context context) {
    Intent intent = new Intent(context, UserCoinsActivity.class);
    context.startActivity(intent);
  }


  @Override
  protected int getLayoutId() {
    return R.layout.activity_user_coins;
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    mTitleView.setTitle("我的书币");
    mTitleView.setBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    mRefreshLayout.setColorSchemeResources(R.color.theme_color);
    mRefreshLayout.setOnRefreshListener(this);

    Bundle bundle = new Bundle();
    // Source code 4 is passed to the plan fragment, which sends it with its click analytics.
    bundle.putInt("source", 4);
    BaseFragment planFragment = BaseFragment.newInstance(bundle, RechargePlanFragment.class);

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(R.id.container, planFragment);
    // commitAllowingStateLoss does not throw when the state was already saved, at the cost that
    // this add can be lost on restore.
    transaction.commitAllowingStateLoss();

    Analytics.trackPage("user_coins");
  }


  public void setRefreshEnabled(boolean enabled) {
    mRefreshLayout.setEnabled(enabled);
  }


  /**
   * Always false, so finishRefresh disables the swipe layout each time a balance load ends.
   */
  public boolean isRefreshEnabled() {
    return false;
  }


  @Override
  public void onRefresh() {
    incrementRefreshCount();
    refreshFragments();
  }


  /**
   * Starts the balance reload first, then forwards the refresh. The null checks return before any
   * fragment is refreshed, but only after the balance reload has begun.
   */
  public void refreshFragments() {
    loadData();
    FragmentManager fragmentManager = getSupportFragmentManager();
    if (fragmentManager == null) {
      return;
    }
    List<Fragment> fragments = fragmentManager.getFragments();
    if (fragments == null) {
      return;
    }
    for (Fragment childFragment : fragments) {
      if (childFragment instanceof SwipeRefreshLayout.OnRefreshListener) {
        SwipeRefreshLayout.OnRefreshListener fragment =
            (SwipeRefreshLayout.OnRefreshListener) childFragment;
        fragment.onRefresh();
      }
    }
  }


  public void incrementRefreshCount() {
    refreshCount++;
  }


  /**
   * Runs after each balance load, whether it succeeds or fails, to stop the spinner.
   */
  public void finishRefresh() {
    mRefreshLayout.setRefreshing(false);
    setRefreshEnabled(isRefreshEnabled());
  }


  @Override
  public void loadData() {
    // fetchCredits runs inside map on the IO scheduler, and the result is handled on the main
    // thread. doOnTerminate sits after observeOn, so finishRefresh touches the views on the main
    // thread on both success and failure.
    addDisposable(
        Observable.just(true).subscribeOn(Schedulers.io())
            .map(new Function<Boolean, CreditsBean>() {
              @Override
              public CreditsBean apply(Boolean b) {
                long userId = UserManager.getInstance().getUserId();
                return PurchaseManager.getInstance().fetchCredits(userId);
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate(this::finishRefresh)
            .subscribe(new Consumer<CreditsBean>() {
              @Override
              public void accept(CreditsBean creditsBean) throws Exception {
                // A missing bean is turned into an error, so the toast below shows and the
                // previous balance stays on screen.
                if (creditsBean == null) {
                  throw new Exception("获取我的书币失败");
                }

                totalCoins = creditsBean.totalAmount;
                mTvCoins.setText(String.valueOf(totalCoins));
                // The expiry tip only shows when some coins expire soon; otherwise it is cleared.
                if (creditsBean.expireSoonAmount > 0) {
                  mTvTip.setText(creditsBean.expireSoonAmount + "书币即将过期");
                } else {
                  mTvTip.setText("");
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                Logger.error(TAG, "initData exception : " + throwable);
                ToastUtil.showShort("获取我的书币失败");
              }
            }));
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1000 && resultCode == 1001) {
      // If the balance never loaded, neither the balance nor the plan list is refreshed.
      if (totalCoins == -1) {
        return;
      }
      updateUserCoins();

      Bundle bundle = new Bundle();
      bundle.putInt("source", 4);
      BaseFragment planFragment = BaseFragment.newInstance(bundle, RechargePlanFragment.class);

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // replace swaps in a new RechargePlanFragment, so the plans load again rather than reusing
      // the old fragment.
      transaction.replace(R.id.container, planFragment);
      transaction.commitAllowingStateLoss();
    }
  }


  /**
   * Fetches the balance on the IO thread and writes totalCoins there; a null result keeps the old
   * value. The chain always emits true, so the main thread shows whatever totalCoins now holds. It
   * has no doOnTerminate, so the refresh spinner is not touched.
   */
  @SuppressLint("CheckResult")
  private void updateUserCoins() {
    addDisposable(Single.just(true)
        .subscribeOn(Schedulers.io())
        .map(new Function<Boolean, Boolean>() {
          @Override
          public Boolean apply(Boolean aBoolean) {
            long userId = UserManager.getInstance().getUserId();
            CreditsBean bean = PurchaseManager.getInstance().fetchCredits(userId);
            if (bean != null) {
              totalCoins = bean.totalAmount;
            }
            return true;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
          @Override
          public void accept(Boolean aBoolean) {
            mTvCoins.setText(String.valueOf(totalCoins));
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            Logger.error(TAG, "updateUserCoins exception : " + throwable);
          }
        }));
  }


  @OnClick({R.id.iv_credit_about, R.id.ll_coins, R.id.iv_coin_bill})
  public void onViewClicked(View view) {
    // The iv_credit_about case does nothing. ll_coins opens the coin detail page with its title,
    // and iv_coin_bill opens the bill list.
    switch (view.getId()) {
      case R.id.iv_credit_about:
        break;

      case R.id.ll_coins:
        TitleActivity.startCoinsDetail(this, "书币详情");
        break;

      case R.id.iv_coin_bill:
        CoinBillActivity.launch(this);
        break;
      default:
        break;
    }
  }
}
