package com.syneren.book.book.shelf.recommend;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header (the shelf recommendation) that is hidden until
 * the layout is extended; the change is animated.
 */
public class ExtendLayout extends LinearLayout {

    public ExtendLayout(Context context) {
        this(context, null);
    }

    public ExtendLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setLayoutTransition(new LayoutTransition());
    }

    /**
     * Shows the header.
     */
    public void extend() {
        setHeaderVisibility(View.VISIBLE);
    }

    /**
     * Hides the header.
     */
    public void collapse() {
        setHeaderVisibility(View.GONE);
    }

    private void setHeaderVisibility(int visibility) {
        if (getChildCount() > 0 && getChildAt(0).getVisibility() != visibility) {
            getChildAt(0).setVisibility(visibility);
        }
    }
}
