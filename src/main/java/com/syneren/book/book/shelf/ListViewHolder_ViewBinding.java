/*
 * Looks up ListViewHolder's four views by id in the item view and assigns them to its fields. Each
 * lookup requires the view to exist and be of the field's type. unbind nulls them, and a second
 * call throws because the target is already gone.
 */
package com.syneren.book.book.shelf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.book.shelf.view.BookTagView;
import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

public class ListViewHolder_ViewBinding implements Unbinder {
  private ListViewHolder target;

  @UiThread
  public ListViewHolder_ViewBinding(ListViewHolder target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", StrokeImageView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", BookTagView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.tvMark = null;
    target.tvName = null;
    target.tvSelected = null;
  }
}
