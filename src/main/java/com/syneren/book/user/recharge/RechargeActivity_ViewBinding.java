/*
 * Wires RechargeActivity to its layout through ButterKnife. The constructor looks up the price
 * text and the list and stores them in the activity's fields, then routes clicks on the empty
 * area, the close icon and the pay button to onViewClicked. unbind undoes all of this and may be
 * called only once.
 */
package com.syneren.book.user.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.hzread.book.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that is how a second call is detected.
   */
  private RechargeActivity target;

  private View viewEmpty;

  private View viewClose;

  private View viewPay;

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type;
    // the quoted text names the field in that error.
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.empty_view, "method 'onViewClicked'");
    viewEmpty = view;
    // This is a debounced listener, so rapid repeat taps can be dropped before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onViewClicked'");
    viewPay = view;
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
    RechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPrice = null;
    target.mListview = null;

    // The listeners are removed so the views no longer hold references back to the activity.
    viewEmpty.setOnClickListener(null);
    viewEmpty = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
  }
}
