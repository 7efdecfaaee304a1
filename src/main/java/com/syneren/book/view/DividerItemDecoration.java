package com.syneren.book.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws a divider after the items of a linear RecyclerView.
 * <ul>
 * <li>orientation: 1 (vertical list, a line below each item) or 0 (horizontal list, a line to the
 * right of each item), as in LinearLayout.</li>
 * <li>space: the thickness of the line in pixels; 0 (the default) takes the drawable's own size,
 * or 1 pixel when it has none.</li>
 * <li>insets: left, top, right, bottom. Across the list they shorten the line, along it they add
 * room before and after it.</li>
 * <li>mode: 0 (the default) draws a line after every item, 1 only between items, none after the
 * last one.</li>
 * </ul>
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int MODE_BETWEEN = 1;

    private final int orientation;
    private Drawable divider;
    private int space;
    private int mode;
    private final Rect insets = new Rect();

    /**
     * @param context     not used by the decoration itself; kept for the callers' signature
     * @param orientation 1 for a vertical list, 0 for a horizontal one
     */
    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setInsets(int left, int top, int right, int bottom) {
        insets.set(left, top, right, bottom);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (divider == null || !hasDivider(position, state.getItemCount())) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, insets.top + thickness() + insets.bottom);
        } else {
            outRect.set(0, 0, insets.left + thickness() + insets.right, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int itemCount = state.getItemCount();
        int thickness = thickness();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), itemCount)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayout.VERTICAL) {
                int left = parent.getPaddingLeft() + insets.left;
                int right = parent.getWidth() - parent.getPaddingRight() - insets.right;
                int top = child.getBottom() + params.bottomMargin
                        + Math.round(child.getTranslationY()) + insets.top;
                divider.setBounds(left, top, right, top + thickness);
            } else {
                int top = parent.getPaddingTop() + insets.top;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - insets.bottom;
                int left = child.getRight() + params.rightMargin
                        + Math.round(child.getTranslationX()) + insets.left;
                divider.setBounds(left, top, left + thickness, bottom);
            }
            divider.draw(canvas);
        }
    }

    private boolean hasDivider(int position, int itemCount) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        return mode != MODE_BETWEEN || position < itemCount - 1;
    }

    private int thickness() {
        if (space > 0) {
            return space;
        }
        int size = orientation == LinearLayout.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }
}
