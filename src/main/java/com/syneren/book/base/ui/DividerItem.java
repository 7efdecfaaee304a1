/*
 * A divider row and its holder. bind sets the row view's height and background from the item each
 * time, so one recycled view can serve dividers of different sizes and colours.
 */
package com.syneren.book.base.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * A plain divider row of the given height (px) and colour.
 */
public class DividerItem implements AdapterItem {

    public final int height;
    public final int color;

    public DividerItem(int height, int color) {
        this.height = height;
        this.color = color;
    }

    public static class DividerHolder extends BaseViewHolder<DividerItem> {

        public DividerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bind(DividerItem item, int position) {
            // The view's current params are edited and set again, so the new height takes effect
            // on the next layout.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = item.height;
            itemView.setLayoutParams(params);
            itemView.setBackgroundColor(item.color);
        }
    }
}
