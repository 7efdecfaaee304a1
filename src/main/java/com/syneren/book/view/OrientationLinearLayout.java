package com.syneren.book.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose orientation follows the screen: its children are stacked (vertical) in
 * portrait and placed side by side (horizontal) in landscape. The orientation given in a layout
 * is replaced.
 */
public class OrientationLinearLayout extends LinearLayout {

    public OrientationLinearLayout(Context context) {
        this(context, null);
    }

    public OrientationLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrientationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyOrientation(getResources().getConfiguration());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    private void applyOrientation(Configuration config) {
        setOrientation(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? HORIZONTAL : VERTICAL);
    }
}
