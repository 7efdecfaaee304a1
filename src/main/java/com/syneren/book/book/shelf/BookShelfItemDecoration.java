/*
 * Shifts each grid cell's left edge so covers of a fixed 96dp width spread evenly across the
 * screen width less 16dp on each side. It also adds 16dp above every item after the first three.
 */
package com.syneren.book.book.shelf;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syneren.android.device.DeviceUtils;
import com.syneren.book.util.ScreenUtils;

public class BookShelfItemDecoration extends RecyclerView.ItemDecoration {

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    Context context = parent.getContext();
    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
    GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
    int position = parent.getChildAdapterPosition(view);
    int spanCount = layoutManager.getSpanCount();
    int column = lp.getSpanIndex();

    int left = 0;
    int top = 0;

    // Width left for the row after the side margins; the gap below divides by spanCount minus 1,
    // so it needs at least two spans.
    int itemWidth = ScreenUtils.getScreenWidth(context) - DeviceUtils.dpToPx(context, 16.0F) * 2;
    int coverWidth = DeviceUtils.dpToPx(context, 96.0F);

    // spacing between covers when the row is spread over the full width
    int gap = (itemWidth - coverWidth * spanCount) / (spanCount - 1);

    // Example at 1080px width, 3x density and 3 spans: itemWidth 984, coverWidth 288, gap (984 -
    // 864) / 2 = 60. Column 1 gets 348 - 328 = 20, column 2 gets 696 - 656 = 40, and column 0
    // stays 0.
    left += (coverWidth + gap) * column;

    // Subtracting the cell's own start leaves an offset relative to the cell.
    left -= itemWidth / spanCount * column;

    outRect.left = left;

    // Positions 0 to 2 fill the first row of three, so they get no top spacing.
    if (position > 2) {
      top += DeviceUtils.dpToPx(context, 16.0F);
    }
    outRect.top = top;
  }
}
