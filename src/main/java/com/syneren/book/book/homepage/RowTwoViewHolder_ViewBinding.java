/*
 * Fills RowTwoViewHolder's six view fields by looking each id up in the section view, and sets
 * them all back to null on unbind. Every lookup is required, so a layout missing one of these ids
 * fails at construction; all except rl_more also check the view's type. unbind may run only once,
 * and a second call throws.
 */
package com.syneren.book.book.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.view.TimeView;

import net.hzread.book.R;

public class RowTwoViewHolder_ViewBinding implements Unbinder {
  private RowTwoViewHolder target;

  @UiThread
  public RowTwoViewHolder_ViewBinding(RowTwoViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
    // The field is typed View, so any view class carrying this id is accepted.
    target.mRlMore = Utils.findRequiredView(source, R.id.rl_more, "field 'mRlMore'");
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
    target.mRemainTimeView = Utils.findRequiredViewAsType(source, R.id.remain_time_view, "field 'mRemainTimeView'", TimeView.class);
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RowTwoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a repeat unbind throw instead of clearing twice.
    this.target = null;

    target.tvTitle = null;
    target.imgMore = null;
    target.mRlMore = null;
    target.listview = null;
    target.mRemainTimeView = null;
    target.mRlHeader = null;
  }
}
