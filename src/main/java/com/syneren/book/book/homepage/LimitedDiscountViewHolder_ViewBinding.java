/*
 * Binds LimitedDiscountViewHolder's title, countdown, "more" view, nested list and header fields
 * from the item view by id, throwing if any required view is missing or of the wrong type. unbind
 * clears these fields and may be called only once.
 */
package com.syneren.book.book.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.view.TimeView;

import net.hzread.book.R;

public class LimitedDiscountViewHolder_ViewBinding implements Unbinder {

    private LimitedDiscountViewHolder target;


    @UiThread
    public LimitedDiscountViewHolder_ViewBinding(LimitedDiscountViewHolder target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mRemainTimeView = Utils.findRequiredViewAsType(source, R.id.remain_time_view, "field 'mRemainTimeView'", TimeView.class);
        // Looked up as a plain View without a type check, since the field is declared as View.
        target.mRlMore = Utils.findRequiredView(source, R.id.rl_more, "field 'mRlMore'");
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
        target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", RelativeLayout.class);
    }

    /**
     * Nulls target before the fields, so a second call throws instead of clearing them again.
     */
    @Override
    @CallSuper
    public void unbind() {
        LimitedDiscountViewHolder t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        t.tvTitle = null;
        t.mRemainTimeView = null;
        t.mRlMore = null;
        t.listview = null;
        t.mRlHeader = null;
    }


}
