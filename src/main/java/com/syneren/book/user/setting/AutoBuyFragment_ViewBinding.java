/*
 * A ButterKnife binder that fills AutoBuyFragment's list and state-layout fields from the inflated
 * view and nulls them again on unbind.
 */
package com.syneren.book.user.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.view.StateLayout;

import net.hzread.book.R;

public class AutoBuyFragment_ViewBinding implements Unbinder {
  private AutoBuyFragment target;

  @UiThread
  public AutoBuyFragment_ViewBinding(AutoBuyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType looks each view up by id and casts it. The quoted field name is used
    // in the exception thrown when the view is missing.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", RecyclerView.class);
    target.mStateLayoutContent = Utils.findRequiredViewAsType(source, R.id.state_layout_content, "field 'mStateLayoutContent'", StateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoBuyFragment target = this.target;
    // Because target is nulled on the first unbind, a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.mStateLayoutContent = null;
  }
}
