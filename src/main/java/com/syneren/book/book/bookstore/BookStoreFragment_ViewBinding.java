/*
 * Attaches BookStoreFragment's tab strip, pager and state layout, and sends search-icon clicks to
 * onViewClicked. The constructor fills the fields straight from the source view, so they exist as
 * soon as binding ends.
 */
package com.syneren.book.book.bookstore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syneren.book.view.StateLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import net.hzread.book.R;

/**
 * Binds the three views and routes iv_search clicks to onViewClicked; unbind() undoes all of it and
 * works only once.
 */
public class BookStoreFragment_ViewBinding implements Unbinder {
    private BookStoreFragment target;

    private View searchView;

    @UiThread
    public BookStoreFragment_ViewBinding(final BookStoreFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the layout lacks the id or the view has another type, naming the
        // field in the message.
        target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.smart_tab_layout, "field 'mSmartTabLayout'", SmartTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateLayout.class);
        // The message names the click method, so a missing iv_search view is reported against
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
        // Kept so that unbind() can detach the click listener, which holds the fragment.
        searchView = view;
        // The debouncing listener guards against rapid repeated clicks starting more than one
        // search screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BookStoreFragment target = this.target;
        // A second call throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSmartTabLayout = null;
        target.mViewPager = null;
        target.mStateLayout = null;

        // Clearing the listener drops the anonymous class's reference to the fragment.
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
