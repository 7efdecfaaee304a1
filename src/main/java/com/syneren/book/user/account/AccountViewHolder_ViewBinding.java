/*
 * Finds the row's icon, three text views, label and divider by id and stores them in
 * AccountViewHolder's fields. The divider is bound as a plain View, since only its visibility is
 * used. unbind nulls all six fields and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.syneren.book.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.hzread.book.R;

public class AccountViewHolder_ViewBinding implements Unbinder {
  private AccountViewHolder target;

  @UiThread
  public AccountViewHolder_ViewBinding(AccountViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // findRequiredView checks only that the id exists, with no type cast.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail the check above instead of nulling
    // fields twice.
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvHint = null;
    target.tvLabel = null;
    target.tvTip = null;
    target.divider = null;
  }
}
