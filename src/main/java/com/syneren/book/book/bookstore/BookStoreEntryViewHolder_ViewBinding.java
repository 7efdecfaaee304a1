/*
 * Connects BookStoreEntryViewHolder to its layout's tv_name view.
 */
package com.syneren.book.book.bookstore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.hzread.book.R;

/**
 * Binds tvName into the holder; unbind() clears it and throws if called a second time.
 */
public class BookStoreEntryViewHolder_ViewBinding implements Unbinder {
    private BookStoreEntryViewHolder target;

    @UiThread
    public BookStoreEntryViewHolder_ViewBinding(BookStoreEntryViewHolder target, View source) {
        this.target = target;

        // Throws if tv_name is missing from the layout or is not a TextView.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookStoreEntryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field, so the one-shot rule holds even if a later line fails.
        this.target = null;

        target.tvName = null;
    }
}
