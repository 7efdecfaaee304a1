package com.syneren.book.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spreads fixed-width items evenly across the columns of a GridLayoutManager: the first column
 * sits at the left edge, the last at the right edge, and the gaps between columns are equal.
 * The row is the given total width less the margin on each side (the list's own left and right
 * margins). Other layout managers get no offsets.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int itemWidth;
    private final int totalWidth;
    private final int margin;

    /**
     * @param itemWidth  width of one item in pixels
     * @param totalWidth width of the screen in pixels
     * @param margin     the list's margin on each side in pixels
     */
    public ItemSpacingDecoration(int itemWidth, int totalWidth, int margin) {
        this.itemWidth = itemWidth;
        this.totalWidth = totalWidth;
        this.margin = margin;
    }

    /**
     * @param screenRect the screen; its width is used
     */
    public ItemSpacingDecoration(int itemWidth, Rect screenRect, int margin) {
        this(itemWidth, screenRect.width(), margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (spanCount < 2) {
            return;
        }
        int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        float rowWidth = totalWidth - 2 * margin;
        float cellWidth = rowWidth / spanCount;
        float gap = (rowWidth - spanCount * itemWidth) / (spanCount - 1);
        // The item of column i should start at i * (itemWidth + gap); its cell starts at
        // i * cellWidth. The cell's spare width (cellWidth - itemWidth) is split around it.
        int left = Math.round(column * (itemWidth + gap) - column * cellWidth);
        int right = Math.round(cellWidth - itemWidth) - left;
        outRect.set(left, 0, right, 0);
    }
}
