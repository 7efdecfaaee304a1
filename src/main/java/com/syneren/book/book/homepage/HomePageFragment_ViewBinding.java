/*
 * Binds HomePageFragment's tab layout, pager and state layout fields from the inflated view by id,
 * and routes clicks on the search icon to onViewClicked. unbind reverses this once: it nulls the
 * fields and removes the click listener.
 */
package com.syneren.book.book.homepage;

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

public class HomePageFragment_ViewBinding implements Unbinder {

    private HomePageFragment target;
    /**
     * Kept so unbind can detach the click listener it installed.
     */
    private View searchView;


    @UiThread
    public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the layout or the view is of
        // another type, so the layout must define all three ids.
        target.mStlTab = Utils.findRequiredViewAsType(source, R.id.stl_tab, "field 'mStlTab'", SmartTabLayout.class);
        target.mViewPage = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPage'", ViewPager.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateLayout.class);

        searchView = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
        // The debouncing listener ignores rapid repeat taps before forwarding a click to
        // onViewClicked.
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

    }

    /**
     * A second call throws IllegalStateException because target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        HomePageFragment t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        t.mStlTab = null;
        t.mViewPage = null;
        t.mStateLayout = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }


}
