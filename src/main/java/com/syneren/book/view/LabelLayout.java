/*
 * Lays child views out in rows, left to right, and measures the group by running the same wrapping
 * pass that onLayout later repeats with the real bounds. A label is placed in the current row if
 * it fits; otherwise a new row starts below the tallest child of the row before. onMeasure only
 * sums widths and heights, and onLayout then sets the positions. Both passes must keep the same
 * wrapping rule, or the measured height will not match the rows drawn. Labels come from
 * createLabel and reach the group through addLabel.
 */
package com.syneren.book.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays labels out left to right and wraps to a new row when a label does not fit. Labels are made
 * with {@link #createLabel(String)} and added with {@link #addLabel(View)}.
 */
public class LabelLayout extends ViewGroup {

    /**
     * 0x99 alpha is 153 of 255, black at about 60% opacity.
     */
    private static final int LABEL_TEXT_COLOR = 0x99000000;
    /**
     * 0x0d alpha is 13 of 255, black at about 5% opacity.
     */
    private static final int LABEL_BACKGROUND_COLOR = 0x0d000000;

    /**
     * Gap in pixels between neighbouring labels in a row; verticalSpacing is the gap between rows.
     * Both are 10dp, truncated by dp.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super because dp needs getResources.
        horizontalSpacing = dp(10);
        verticalSpacing = dp(10);
    }

    /**
     * A rounded one-line label with the given text, not yet added.
     */
    public TextView createLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(LABEL_TEXT_COLOR);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setGravity(Gravity.CENTER);
        // One line with an end ellipsis, so text wider than the row is cut short instead of
        // growing the label taller.
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setPadding(dp(12), dp(5), dp(12), dp(5));
        GradientDrawable background = new GradientDrawable();
        background.setColor(LABEL_BACKGROUND_COLOR);
        background.setCornerRadius(dp(14));
        label.setBackground(background);
        return label;
    }

    public void addLabel(View label) {
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every label fits, so everything stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each label may be as wide as a row, no wider; longer text is ellipsized.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The x > 0 test keeps the first label of a row in that row even when it is too wide,
            // so a row is never left empty. Example: row 300, spacing 10, labels 120, 120 and 80
            // give x = 130, then 260; 260 + 80 > 300, so the third label wraps.
            if (x > 0 && x + childWidth > maxWidth) {
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += childWidth;
            // widest is taken before the trailing spacing is added, so the last gap of a row is
            // not counted. In the example above, widest is 250.
            widest = Math.max(widest, x);
            x += horizontalSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The last row has no spacing after it. With no visible children the height is 0, leaving
        // only padding.
        height += rowHeight;

        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same test as in onMeasure, but x starts at the left padding and the limit is the real
        // right edge, so the rows match when the final width equals the measured one.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                y += rowHeight + verticalSpacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
