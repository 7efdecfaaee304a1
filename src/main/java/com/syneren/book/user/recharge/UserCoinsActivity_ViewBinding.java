/*
 * Connects UserCoinsActivity's layout to its annotated fields in the constructor and sends clicks
 * on three header views to onViewClicked. unbind reverses both and may be called only once.
 */
package com.syneren.book.user.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syneren.book.view.CommonTitleView;

import net.hzread.book.R;

/**
 * Binds the views and clicks of UserCoinsActivity; the click views are kept so unbind() can
 * remove their listeners.
 */
public class UserCoinsActivity_ViewBinding implements Unbinder {

  /**
   * Set by the constructor and nulled by unbind, which uses the null to detect a second call.
   */
  private UserCoinsActivity target;

  private View creditAboutView;
  private View coinsView;
  private View coinBillView;

  @UiThread
  public UserCoinsActivity_ViewBinding(final UserCoinsActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the id is missing or the
    // view has another type.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'",
        CommonTitleView.class);
    target.mTvCoins = Utils.findRequiredViewAsType(source, R.id.tv_coins, "field 'mTvCoins'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'",
        SwipeRefreshLayout.class);

    // One local is reused for the three click views, and each is also kept in its own field for
    // unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_credit_about, "method 'onViewClicked'");
    creditAboutView = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, and forwards the others to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_coins, "method 'onViewClicked'");
    coinsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_coin_bill, "method 'onViewClicked'");
    coinBillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCoinsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // The target is cleared before its fields, so a repeated unbind throws at the check above
    // instead of touching the views again.
    this.target = null;

    target.mTitleView = null;
    target.mTvCoins = null;
    target.mTvTip = null;
    target.mRefreshLayout = null;

    // Removing each listener drops the reference to the activity that the view holds through its
    // anonymous listener.
    creditAboutView.setOnClickListener(null);
    creditAboutView = null;
    coinsView.setOnClickListener(null);
    coinsView = null;
    coinBillView.setOnClickListener(null);
    coinBillView = null;
  }
}
