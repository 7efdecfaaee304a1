/*
 * Assigns the hot-word holder's label layout from the given view and clears it again on unbind.
 */
package com.syneren.book.book.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syneren.book.view.LabelLayout;

import net.hzread.book.R;

public class HotWordViewHolder_ViewBinding implements Unbinder {
	private HotWordViewHolder target;

	@UiThread
	public HotWordViewHolder_ViewBinding(HotWordViewHolder target, View source) {
		this.target = target;

		target.labelLayout = Utils.findRequiredViewAsType(source, R.id.label_layout, "field 'labelLayout'", LabelLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		HotWordViewHolder target = this.target;
		// A second unbind finds target already null and throws, because the field is cleared on
		// the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.labelLayout = null;
	}
}
