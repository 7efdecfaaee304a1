/*
 * Wires StartPageFragment's list view from a root view and clears it later; unbind is one-shot, so
 * a second call throws.
 */
package com.syneren.book.user.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.hzread.book.R;

/**
 * Binds the list field of StartPageFragment.
 */
public class StartPageFragment_ViewBinding implements Unbinder {
  private StartPageFragment target;

  @UiThread
  public StartPageFragment_ViewBinding(StartPageFragment target, View source) {
    this.target = target;

    // Throws if the root has no view with this id or if that view is not a RecyclerView.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used up.
    this.target = null;

    target.mListview = null;
  }
}
