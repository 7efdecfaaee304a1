/*
 * Finds the version TextView by id in the fragment's view and stores it in the fragment's field.
 * unbind clears that field and drops the target, and a second unbind throws IllegalStateException.
 */
package com.syneren.book.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.hzread.book.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is absent from source or is not a
    // TextView.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the field is cleared, so any later unbind hits the check above.
    this.target = null;

    target.mTvVersion = null;
  }
}
