/*
 * Ties the SearchActivity's four views to its fields between construction and unbind. The
 * constructor finds each required view by id in the source view, checked against the field's type,
 * and stores it on the target. unbind drops the held target first, then nulls those fields.
 */
package com.syneren.book.book.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.hzread.book.R;

/**
 * Binds the back and search buttons, the input and the clear icon. unbind clears them and works
 * only once.
 */
public class SearchActivity_ViewBinding implements Unbinder {
	private SearchActivity target;

	@UiThread
	public SearchActivity_ViewBinding(SearchActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has another type; the
		// quoted field name goes into that error.
		target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
		target.mBtnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'mBtnSearch'", TextView.class);
		target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", EditText.class);
		target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SearchActivity target = this.target;
		// A null target means unbind already ran.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields are nulled, so a second call fails the check above.
		this.target = null;

		target.mBtnBack = null;
		target.mBtnSearch = null;
		target.mSearchInput = null;
		target.mIvClear = null;
	}
}
