/*
 * Fills ReaderCatalogActivity's tab layout and view pager from the view tree by id, and throws a
 * descriptive error if either view is missing or of the wrong type. unbind nulls both fields and
 * the target; a second call throws IllegalStateException, so call it at most once per binding.
 */
package com.syneren.book.book.catalog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import net.hzread.book.R;

public class ReaderCatalogActivity_ViewBinding implements Unbinder {
  private ReaderCatalogActivity target;

  @UiThread
  public ReaderCatalogActivity_ViewBinding(ReaderCatalogActivity target, View source) {
    this.target = target;

    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.smart_tab_layout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderCatalogActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartTabLayout = null;
    target.mViewPager = null;
  }
}
