/*
 * Wires BookShelfFragment's four view fields from the inflated layout by id and clears them again.
 * The constructor looks up each required view and casts it to the field's type. unbind nulls the
 * same fields and drops the target, so the fragment must not use those views afterwards.
 */
package com.syneren.book.book.shelf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.book.shelf.recommend.ExtendLayout;
import com.syneren.book.book.shelf.recommend.RecommendView;
import com.syneren.book.view.StateLayout;

import net.hzread.book.R;

public class BookShelfFragment_ViewBinding implements Unbinder {
  private BookShelfFragment target;

  @UiThread
  public BookShelfFragment_ViewBinding(BookShelfFragment target, View source) {
    this.target = target;

    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", RecyclerView.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateLayout.class);
    target.extendlayout = Utils.findRequiredViewAsType(source, R.id.extendlayout, "field 'extendlayout'", ExtendLayout.class);
    target.recommendView = Utils.findRequiredViewAsType(source, R.id.recommendView, "field 'recommendView'", RecommendView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfFragment target = this.target;
    // A second unbind throws, since the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.mStateLayout = null;
    target.extendlayout = null;
    target.recommendView = null;
  }
}
