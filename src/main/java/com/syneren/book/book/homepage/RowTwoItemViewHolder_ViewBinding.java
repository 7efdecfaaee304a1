/*
 * Fills RowTwoItemViewHolder's six view fields by looking each id up in the cell view, and sets
 * them back to null on unbind. Each lookup is a required, typed one, so a layout missing one of
 * these ids, such as tv_tag or tv_author, or holding another view type there fails at
 * construction. unbind may run only once.
 */
package com.syneren.book.book.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

public class RowTwoItemViewHolder_ViewBinding implements Unbinder {
  private RowTwoItemViewHolder target;

  @UiThread
  public RowTwoItemViewHolder_ViewBinding(RowTwoItemViewHolder target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", StrokeImageView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.ivDownloadState = Utils.findRequiredViewAsType(source, R.id.iv_download_state, "field 'ivDownloadState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RowTwoItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any repeat unbind hit the exception above instead of
    // clearing twice.
    this.target = null;

    target.cover = null;
    target.tvMark = null;
    target.tvName = null;
    target.tvTag = null;
    target.tvAuthor = null;
    target.ivDownloadState = null;
  }
}
