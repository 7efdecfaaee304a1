/*
 * Connects the two buttons in SwitchAccountTipDialog's layout, tv_continue and tv_bind, to its
 * onViewClicked through debounced listeners. It keeps a reference to each button so that unbind
 * can detach it. No fields of the dialog are bound.
 */
package com.syneren.book.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.hzread.book.R;

public class SwitchAccountTipDialog_ViewBinding implements Unbinder {
    private SwitchAccountTipDialog target;

    private View viewContinue;
    private View viewBind;

    /**
     * findRequiredView throws if either id is missing from source. Both buttons share one handler,
     * which branches on the clicked view's id.
     */
    @UiThread
    public SwitchAccountTipDialog_ViewBinding(final SwitchAccountTipDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_continue, "method 'onViewClicked'");
        viewContinue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bind, "method 'onViewClicked'");
        viewBind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears target first, so a second call throws. It then detaches both listeners so the buttons
     * no longer call into the dialog.
     */
    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewContinue.setOnClickListener(null);
        viewContinue = null;
        viewBind.setOnClickListener(null);
        viewBind = null;
    }
}
