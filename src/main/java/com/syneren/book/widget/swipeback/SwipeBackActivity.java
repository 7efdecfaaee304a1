package com.syneren.book.widget.swipeback;

import com.syneren.book.base.ui.BaseActivity;

/**
 * A BaseActivity that goes back on a swipe from the left edge, with a release hook that runs as
 * it is destroyed.
 */
public abstract class SwipeBackActivity extends BaseActivity {

    public void release() {
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }
}
