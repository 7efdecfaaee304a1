/*
 * Looks up the two category views in the item layout and stores them in the holder, and unbind
 * later clears them. Each binding instance can be unbound only once.
 */
package com.syneren.book.book.bookstore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

public class BookStoreCategoryViewHolder_ViewBinding implements Unbinder {
    private BookStoreCategoryViewHolder target;

    @UiThread
    public BookStoreCategoryViewHolder_ViewBinding(BookStoreCategoryViewHolder target, View source) {
        this.target = target;

        // Throws if the layout lacks iv_category or it is not a StrokeImageView, so a layout
        // mismatch fails at bind time instead of later.
        target.ivCategory = Utils.findRequiredViewAsType(source, R.id.iv_category, "field 'ivCategory'", StrokeImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookStoreCategoryViewHolder target = this.target;
        // The target is cleared first, which makes a second unbind fail here instead of nulling
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCategory = null;
        target.tvTitle = null;
    }
}
