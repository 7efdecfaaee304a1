/*
 * Looks up each of the fourteen views that ExpandFilterFragment uses in source, stores them in its
 * fields, and sends clicks on five of them to its onViewClicked. The constructor does every lookup
 * at once, so all views have to exist in the layout when it runs. The listeners stay attached
 * until unbind removes them and nulls the fields.
 */
package com.syneren.book.book.bookstore.filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.hzread.book.R;

/**
 * Binds the filter tags, sort views, mask, list and both collapse layouts, and routes the ok and
 * sort clicks to onViewClicked. unbind clears them and works only once.
 */
public class ExpandFilterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null in unbind, which is how a second call is detected.
   */
  private ExpandFilterFragment target;

  /**
   * The five clickable views are kept here as well as in the fragment's fields, so that unbind can
   * still reach them to remove their listeners after it has nulled those fields.
   */
  private View tvOkView;
  private View tvSortView;
  private View tvSortDefaultView;
  private View tvSortPopularView;
  private View tvSortWordAllView;

  @UiThread
  public ExpandFilterFragment_ViewBinding(final ExpandFilterFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description when the id is missing from
    // source or the view is not of the given type, so a layout change shows up at bind time and
    // not at first use.
    target.mExpandTagViewFirst = Utils.findRequiredViewAsType(source, R.id.expand_tag_view_first, "field 'mExpandTagViewFirst'", ExpandTagView.class);
    target.mExpandTagViewSecond = Utils.findRequiredViewAsType(source, R.id.expand_tag_view_second, "field 'mExpandTagViewSecond'", ExpandTagView.class);
    target.mExpandTagViewThird = Utils.findRequiredViewAsType(source, R.id.expand_tag_view_third, "field 'mExpandTagViewThird'", ExpandTagView.class);
    target.mExpandTagViewFourth = Utils.findRequiredViewAsType(source, R.id.expand_tag_view_fourth, "field 'mExpandTagViewFourth'", ExpandTagView.class);
    target.mIvFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'mIvFilter'", ImageView.class);
    // The mask is used only as a plain View, so no type check is made.
    target.mMaskView = Utils.findRequiredView(source, R.id.mask_view, "field 'mMaskView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCollapseLayout = Utils.findRequiredViewAsType(source, R.id.collapse_layout, "field 'mCollapseLayout'", CollapseLayout.class);
    target.mCollapseLayoutFilter = Utils.findRequiredViewAsType(source, R.id.collapse_layout_filter, "field 'mCollapseLayoutFilter'", CollapseLayout.class);
    // The same steps repeat for each clickable view: find it once, cast it into the fragment's
    // field, remember it here, and attach the click listener.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mTvOk' and method 'onViewClicked'");
    target.mTvOk = Utils.castView(view, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    tvOkView = view;
    // A debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a double tap calls onViewClicked only once, with the tapped view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sort, "field 'mTvSort' and method 'onViewClicked'");
    target.mTvSort = Utils.castView(view, R.id.tv_sort, "field 'mTvSort'", TextView.class);
    tvSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sort_default, "field 'mTvSortDefault' and method 'onViewClicked'");
    target.mTvSortDefault = Utils.castView(view, R.id.tv_sort_default, "field 'mTvSortDefault'", TextView.class);
    tvSortDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sort_popular, "field 'mTvSortPopular' and method 'onViewClicked'");
    target.mTvSortPopular = Utils.castView(view, R.id.tv_sort_popular, "field 'mTvSortPopular'", TextView.class);
    tvSortPopularView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sort_word_all, "field 'mTvSortWordAll' and method 'onViewClicked'");
    target.mTvSortWordAll = Utils.castView(view, R.id.tv_sort_word_all, "field 'mTvSortWordAll'", TextView.class);
    tvSortWordAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandFilterFragment target = this.target;
    // A second call finds target null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so that the fragment keeps no references to these views.
    target.mExpandTagViewFirst = null;
    target.mExpandTagViewSecond = null;
    target.mExpandTagViewThird = null;
    target.mExpandTagViewFourth = null;
    target.mIvFilter = null;
    target.mTvSortDefault = null;
    target.mTvSortPopular = null;
    target.mTvSortWordAll = null;
    target.mTvOk = null;
    target.mTvSort = null;
    target.mMaskView = null;
    target.mRecyclerView = null;
    target.mCollapseLayout = null;
    target.mCollapseLayoutFilter = null;

    // The listeners are removed before the references are dropped, since each one holds the
    // fragment and calls onViewClicked on it.
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    tvSortView.setOnClickListener(null);
    tvSortView = null;
    tvSortDefaultView.setOnClickListener(null);
    tvSortDefaultView = null;
    tvSortPopularView.setOnClickListener(null);
    tvSortPopularView = null;
    tvSortWordAllView.setOnClickListener(null);
    tvSortWordAllView = null;
  }
}
