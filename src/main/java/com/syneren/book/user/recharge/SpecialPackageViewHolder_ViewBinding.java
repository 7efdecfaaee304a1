package com.syneren.book.user.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.hzread.book.R;

/**
 * Binding for SpecialPackageViewHolder; keeps the holder in target so unbind() can clear its
 * fields later.
 */
public class SpecialPackageViewHolder_ViewBinding implements Unbinder {

  private SpecialPackageViewHolder target;

  @UiThread
  public SpecialPackageViewHolder_ViewBinding(SpecialPackageViewHolder target, View source) {
    this.target = target;

    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialPackageViewHolder target = this.target;
    // A binding can be cleared only once; a second unbind() call throws because target is already
    // null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.tvTip = null;
    target.tvPrice = null;
    target.tvAmount = null;
  }
}
