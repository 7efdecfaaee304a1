/*
 * Links BindAccountActivity's title bar and list fields to views in its layout. Both lookups are
 * optional, so a missing id leaves that field null instead of failing. unbind nulls both fields
 * and may run only once.
 */
package com.syneren.book.common.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.view.CommonTitleView;

import net.hzread.book.R;

public class BindAccountActivity_ViewBinding implements Unbinder {
  private BindAccountActivity target;

  @UiThread
  public BindAccountActivity_ViewBinding(BindAccountActivity target, View source) {
    this.target = target;

    target.ctvTitle = Utils.findOptionalViewAsType(source, R.id.ctv_title, "field 'ctvTitle'", CommonTitleView.class);
    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindAccountActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctvTitle = null;
    target.mRecyclerView = null;
  }
}
