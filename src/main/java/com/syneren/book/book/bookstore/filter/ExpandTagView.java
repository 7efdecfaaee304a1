package com.syneren.book.book.bookstore.filter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tags of which one (or none, -1) is selected; tags that do not fit wrap to more rows.
 * An expandable view shows only its first row, with a toggle at its end, until it is expanded.
 */
public class ExpandTagView extends ViewGroup {

    /**
     * What the user did: expanded or folded the tags, or selected one.
     */
    public interface OnTagActionListener {
        void onExpandChanged(boolean expanded);

        void onTagSelected(int position);
    }

    private static final int SELECTED_COLOR = 0xFFE8553E;
    private static final int NORMAL_COLOR = 0x99000000;

    private final List<TextView> tagViews = new ArrayList<>();
    private final TextView toggleView;
    private OnTagActionListener listener;
    private int selectedPosition = -1;
    private boolean expandable;
    private boolean expanded;
    private boolean showTextDrawable;
    private int collapseHeight;
    private int fullHeight;
    /**
     * Whether the tags take more than one row, so that the toggle shows.
     */
    private boolean toggleShown;

    private final int horizontalSpacing;
    private final int verticalSpacing;

    public ExpandTagView(Context context) {
        this(context, null);
    }

    public ExpandTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        horizontalSpacing = dp(8);
        verticalSpacing = dp(8);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
            setPadding(dp(16), dp(10), dp(16), dp(10));
        }
        toggleView = createText("");
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                updateToggle();
                requestLayout();
                if (listener != null) {
                    // Told after the new layout, so that getHeight is the new height.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onExpandChanged(expanded);
                        }
                    });
                }
            }
        });
        addView(toggleView);
        updateToggle();
    }

    public void setOnTagActionListener(OnTagActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the tags; none is selected until setSelectedPosition.
     */
    public void setTags(List<String> tags) {
        for (TextView view : tagViews) {
            removeView(view);
        }
        tagViews.clear();
        selectedPosition = -1;
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView view = createText(tags.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == selectedPosition) {
                        return;
                    }
                    setSelectedPosition(position);
                    if (listener != null) {
                        listener.onTagSelected(position);
                    }
                }
            });
            tagViews.add(view);
            addView(view, i);
        }
        notifyFolded();
        requestLayout();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for (int i = 0; i < tagViews.size(); i++) {
            TextView view = tagViews.get(i);
            view.setSelected(i == position);
            view.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * An expandable view starts folded to its first row.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        expanded = false;
        notifyFolded();
        requestLayout();
    }

    /**
     * Shows an arrow after the toggle's text.
     */
    public void setShowTextDrawable(boolean show) {
        showTextDrawable = show;
        updateToggle();
    }

    /**
     * The height of the first row with the padding, as the view is when folded.
     */
    public int getCollapseHeight() {
        return collapseHeight;
    }

    /**
     * The list below sizes itself by this view: once laid out, a folded expandable view says so.
     */
    private void notifyFolded() {
        if (expandable && listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onExpandChanged(expanded);
                    }
                }
            });
        }
    }

    private void updateToggle() {
        String text = expanded ? "收起" : "展开";
        toggleView.setText(showTextDrawable ? text + (expanded ? " ▴" : " ▾") : text);
    }

    private TextView createText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(NORMAL_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (TextView view : tagViews) {
            view.measure(childSpec, childSpec);
        }
        toggleView.measure(childSpec, childSpec);
        int maxRight = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : width - getPaddingRight();
        // The toggle shows when the tags do not fit one row.
        toggleShown = false;
        toggleShown = expandable && placeTags(maxRight, false) > 1;
        placeTags(maxRight, false);
        int measuredHeight = toggleShown && !expanded ? collapseHeight : fullHeight;
        setMeasuredDimension(width, resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeTags(r - l - getPaddingRight(), true);
        // Only invisible, not gone, so that this changes no layout.
        toggleView.setVisibility(toggleShown ? VISIBLE : INVISIBLE);
        if (toggleShown) {
            int right = r - l - getPaddingRight();
            int top = getPaddingTop();
            toggleView.layout(right - toggleView.getMeasuredWidth(), top, right, top + toggleView.getMeasuredHeight());
        } else {
            toggleView.layout(0, 0, 0, 0);
        }
    }

    /**
     * Places the tags in rows within maxRight, leaving room for the toggle at the end of the first
     * row when it shows; folded, the tags after the first row get no room. Sets collapseHeight and
     * fullHeight and, when layout is true, lays the tags out. Returns the number of rows.
     */
    private int placeTags(int maxRight, boolean layout) {
        boolean folded = toggleShown && !expanded;
        int firstRowRight = toggleShown ? maxRight - toggleView.getMeasuredWidth() - horizontalSpacing : maxRight;
        int rows = 1;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = toggleShown ? toggleView.getMeasuredHeight() : 0;
        int firstRowHeight = rowHeight;
        for (TextView view : tagViews) {
            int right = rows == 1 ? firstRowRight : maxRight;
            if (x > getPaddingLeft() && x + view.getMeasuredWidth() > right) {
                if (rows == 1) {
                    firstRowHeight = rowHeight;
                }
                y += rowHeight + verticalSpacing;
                rows++;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            if (layout) {
                if (folded && rows > 1) {
                    view.layout(0, 0, 0, 0);
                } else {
                    view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
                }
            }
            x += view.getMeasuredWidth() + horizontalSpacing;
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight());
        }
        if (rows == 1) {
            firstRowHeight = rowHeight;
        }
        collapseHeight = firstRowHeight + getPaddingTop() + getPaddingBottom();
        fullHeight = y - getPaddingTop() + rowHeight + getPaddingTop() + getPaddingBottom();
        return rows;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
