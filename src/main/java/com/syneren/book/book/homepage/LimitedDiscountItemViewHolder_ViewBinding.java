/*
 * Assigns LimitedDiscountItemViewHolder's cover, mark, name and download-state view fields by
 * looking up each required id in the item view. Any missing id or mismatched type throws at
 * construction. unbind clears the fields and may be called once.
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

public class LimitedDiscountItemViewHolder_ViewBinding implements Unbinder {

    private LimitedDiscountItemViewHolder target;


    @UiThread
    public LimitedDiscountItemViewHolder_ViewBinding(LimitedDiscountItemViewHolder target, View source) {
        this.target = target;
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", StrokeImageView.class);
        target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivDownloadState = Utils.findRequiredViewAsType(source, R.id.iv_download_state, "field 'ivDownloadState'", ImageView.class);
    }

    /**
     * Nulls target first, so a repeated call hits the IllegalStateException check.
     */
    @Override
    @CallSuper
    public void unbind() {
        LimitedDiscountItemViewHolder t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        t.cover = null;
        t.tvMark = null;
        t.tvName = null;
        t.ivDownloadState = null;
    }


}
