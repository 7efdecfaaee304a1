package com.syneren.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Footer at the end of a list: a short text between two thin lines.
 */
public class EndTipView extends LinearLayout {

    /**
     * 0x66 alpha is 102 of 255, black at about 40% opacity.
     */
    private static final int TEXT_COLOR = 0x66000000;
    /**
     * 0x1a alpha is 26 of 255, black at about 10% opacity.
     */
    private static final int LINE_COLOR = 0x1a000000;

    private final TextView textView;

    public EndTipView(Context context) {
        this(context, null);
    }

    public EndTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        // A footer spans the list's width; a parent that gives other params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(createLine(), new LayoutParams(0, Math.max(1, dp(0.5f)), 1));

        textView = new TextView(context);
        textView.setTextColor(TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(12);
        textParams.rightMargin = dp(12);
        addView(textView, textParams);

        addView(createLine(), new LayoutParams(0, Math.max(1, dp(0.5f)), 1));
    }

    public void setEndText(String text) {
        textView.setText(text);
    }

    private View createLine() {
        View line = new View(getContext());
        line.setBackgroundColor(LINE_COLOR);
        return line;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
