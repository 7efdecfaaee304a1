/*
 * Connects four views of the DownloadBatchFragment layout to the fragment's fields when
 * constructed, failing at once if a required view is missing or has another type. unbind sets
 * those fields back to null.
 */
package com.syneren.book.book.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.hzread.book.R;

/**
 * Binds the batch list, the original-chapter row and the buy bar. unbind clears them and works
 * only once.
 */
public class DownloadBatchFragment_ViewBinding implements Unbinder {
    private DownloadBatchFragment target;

    @UiThread
    public DownloadBatchFragment_ViewBinding(DownloadBatchFragment target, View source) {
        this.target = target;

        // The quoted field name is used in the error raised when the view is missing.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.llOriginChapter = Utils.findRequiredViewAsType(source, R.id.llOriginChapter, "field 'llOriginChapter'", LinearLayout.class);
        target.tvOriginChapter = Utils.findRequiredViewAsType(source, R.id.tvOriginChapter, "field 'tvOriginChapter'", TextView.class);
        target.mBuyView = Utils.findRequiredViewAsType(source, R.id.mBuyView, "field 'mBuyView'", DownloadBuyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadBatchFragment target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's four fields are null, so code that runs after unbind must not
        // use them.
        target.recyclerView = null;
        target.llOriginChapter = null;
        target.tvOriginChapter = null;
        target.mBuyView = null;
    }
}
