/*
 * Butter Knife binding for MainActivity: the constructor fills the activity's pager, bottom bar
 * and container fields from the source view, failing when a required view is missing or of the
 * wrong type, and unbind clears those fields again.
 */
package com.syneren.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.view.BottomNavigaBar;

import net.hzread.book.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPage'", ViewPager.class);
    target.mBottomNavigaBar = Utils.findRequiredViewAsType(source, R.id.bottomNavigaBar, "field 'mBottomNavigaBar'", BottomNavigaBar.class);
    target.mActivityContainer = Utils.findRequiredViewAsType(source, R.id.main_activity_container, "field 'mActivityContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPage = null;
    target.mBottomNavigaBar = null;
    target.mActivityContainer = null;
  }
}
