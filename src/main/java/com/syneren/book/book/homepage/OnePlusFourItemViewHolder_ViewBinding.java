/*
 * Looks up the cover, mark, name and download-state views of an OnePlusFourItemViewHolder by id
 * under the given root and stores them in the holder's fields; unbind nulls them again.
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

public class OnePlusFourItemViewHolder_ViewBinding implements Unbinder {
  private OnePlusFourItemViewHolder target;

  @UiThread
  public OnePlusFourItemViewHolder_ViewBinding(OnePlusFourItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and the message
    // names the field.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", StrokeImageView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivDownloadState = Utils.findRequiredViewAsType(source, R.id.iv_download_state, "field 'ivDownloadState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnePlusFourItemViewHolder target = this.target;
    // unbind works only once: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.tvMark = null;
    target.tvName = null;
    target.ivDownloadState = null;
  }
}
