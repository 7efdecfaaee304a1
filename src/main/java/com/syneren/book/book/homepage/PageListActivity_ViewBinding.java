/*
 * Looks up the title bar, tab strip, pager and state layout of a PageListActivity by id under the
 * given root and stores them in the activity's fields; unbind clears them and may run only once.
 */
package com.syneren.book.book.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.view.CommonTitleView;
import com.syneren.book.view.StateLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import net.hzread.book.R;

public class PageListActivity_ViewBinding implements Unbinder {
    private PageListActivity target;

    @UiThread
    public PageListActivity_ViewBinding(PageListActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is absent or the view has another
        // type, so the activity's layout needs all four ids.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", CommonTitleView.class);
        target.mStlTab = Utils.findRequiredViewAsType(source, R.id.stl_tab, "field 'mStlTab'", SmartTabLayout.class);
        target.mViewPage = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPage'", ViewPager.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PageListActivity target = this.target;
        // A repeated unbind throws because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleView = null;
        target.mStlTab = null;
        target.mViewPage = null;
        target.mStateLayout = null;
    }
}
