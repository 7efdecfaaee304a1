/*
 * Links the view fields of BindAccountActivity.BindAccountItemHolder to views in the inflated row.
 * The constructor looks each view up by id and assigns it into the holder. unbind clears those
 * fields again, and may run only once.
 */
package com.syneren.book.common.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.hzread.book.R;

public class BindAccountActivity$BindAccountItemHolder_ViewBinding implements Unbinder {
  private BindAccountActivity.BindAccountItemHolder target;

  @UiThread
  public BindAccountActivity$BindAccountItemHolder_ViewBinding(BindAccountActivity.BindAccountItemHolder target,
      View source) {
    this.target = target;

    // A required lookup fails immediately if the row layout has no view with this id or the view
    // has the wrong type. A broken layout therefore shows up when the holder is built, not when it
    // is first bound.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.ll_hw_item, "field 'mRootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindAccountActivity.BindAccountItemHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.mRootView = null;
  }
}
