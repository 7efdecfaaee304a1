/*
 * Binds UpgradeDialog's four TextViews by looking them up in a source view and routes clicks on
 * the cancel and start views to onViewClicked through debouncing listeners. unbind clears the
 * dialog's fields and both click listeners, and it may run only once, since a second call throws
 * IllegalStateException.
 */
package com.syneren.book.user.version;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.hzread.book.R;

public class UpgradeDialog_ViewBinding implements Unbinder {
	private UpgradeDialog target;

	/**
	 * The two clickable views are kept so unbind can detach their listeners.
	 */
	private View cancelView;
	private View startView;

	@UiThread
	public UpgradeDialog_ViewBinding(UpgradeDialog target, View source) {
		this.target = target;

		View view;
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
		// findRequiredView throws when the id is missing from source, and the description string
		// names the field and method for that error.
		view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
		target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
		cancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
		target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
		startView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		UpgradeDialog target = this.target;
		// target serves as the bound flag: null means unbind has already run.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		this.target = null;

		target.tvTitle = null;
		target.tvContent = null;
		target.tvCancel = null;
		target.tvStart = null;

		cancelView.setOnClickListener(null);
		cancelView = null;
		startView.setOnClickListener(null);
		startView = null;
	}
}
