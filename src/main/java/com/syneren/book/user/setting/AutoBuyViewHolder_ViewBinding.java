/*
 * A ButterKnife binder that sets AutoBuyViewHolder's title text view and switch from the row view
 * and clears them on unbind.
 */
package com.syneren.book.user.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.hzread.book.R;

public class AutoBuyViewHolder_ViewBinding implements Unbinder {
  private AutoBuyViewHolder target;

  @UiThread
  public AutoBuyViewHolder_ViewBinding(AutoBuyViewHolder target, View source) {
    this.target = target;

    // Both views are required, so the lookup throws if either id is missing or the view has
    // another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnSwitch = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'btnSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoBuyViewHolder target = this.target;
    // The first unbind nulls target, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnSwitch = null;
  }
}
