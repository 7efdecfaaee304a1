/*
 * A full-width, centred text for a list without rows, in translucent black at 14sp with 48dp of
 * space above and below.
 */
package com.syneren.book.book.bookstore.filter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The text a list shows when it has no rows.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0x99000000);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 48dp is turned into pixels for the screen's density, e.g. 96 pixels at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only the text changes; the styling set in the constructor is kept.
     */
    public void setEmptyText(CharSequence text) {
        setText(text);
    }
}
