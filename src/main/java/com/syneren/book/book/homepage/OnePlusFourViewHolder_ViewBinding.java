/*
 * Binds the fifteen views that an OnePlusFourViewHolder declares with @BindView: the constructor
 * looks each one up by id under the given root and stores it in the holder's field, and unbind
 * nulls them all. The holder's constructor and bind read these fields, so the lookup has to finish
 * before they run.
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

import com.syneren.book.view.StrokeImageView;
import com.syneren.book.view.TimeView;

import net.hzread.book.R;

public class OnePlusFourViewHolder_ViewBinding implements Unbinder {
  private OnePlusFourViewHolder target;

  @UiThread
  public OnePlusFourViewHolder_ViewBinding(OnePlusFourViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has another type, so
    // the row layout must define all fifteen ids.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
    target.rlMore = Utils.findRequiredViewAsType(source, R.id.rl_more, "field 'rlMore'", RelativeLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", StrokeImageView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tv_download_status, "field 'tvDownloadStatus'", TextView.class);
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", RelativeLayout.class);
    target.mRemainTimeView = Utils.findRequiredViewAsType(source, R.id.remain_time_view, "field 'mRemainTimeView'", TimeView.class);
    target.mRlItemView = Utils.findRequiredViewAsType(source, R.id.rl_item_view, "field 'mRlItemView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnePlusFourViewHolder target = this.target;
    // A second unbind finds target already null and throws. The target is detached before its
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the holder holds no view references, so any later access to these fields meets
    // null.
    target.listview = null;
    target.tvTitle = null;
    target.imgMore = null;
    target.rlMore = null;
    target.cover = null;
    target.tvMark = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvAuthor = null;
    target.tvTag = null;
    target.tvCategory = null;
    target.tvDownloadStatus = null;
    target.mRlHeader = null;
    target.mRemainTimeView = null;
    target.mRlItemView = null;
  }
}
