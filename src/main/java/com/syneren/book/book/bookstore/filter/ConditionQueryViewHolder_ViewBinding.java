/*
 * Fills the four view fields of ConditionQueryViewHolder by looking up ids in the given root view,
 * and sets them back to null on unbind.
 */
package com.syneren.book.book.bookstore.filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

public class ConditionQueryViewHolder_ViewBinding implements Unbinder {
  private ConditionQueryViewHolder target;

  @UiThread
  public ConditionQueryViewHolder_ViewBinding(ConditionQueryViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has a different type, with the quoted
    // field name in the message.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", StrokeImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConditionQueryViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.tvName = null;
    target.tvAuthor = null;
    target.tvDesc = null;
  }
}
