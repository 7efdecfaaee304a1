/*
 * Shows one BookCoverItem as a cover image with its name under it, and sends analytics for it. It
 * reports exposure the first time any holder binds the item. A tap reports a click and then goes
 * through dispatchClick as COMMON_ITEM_CLICK with the item and its position. recycle lets go of
 * the cover's image load when the holder is reused or dropped.
 */
package com.syneren.book.book.detail;

import android.view.View;
import android.widget.TextView;

import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

/**
 * A cover with the book's name under it; a tap goes to the adapter's listener.
 */
public class ListItemViewHolder extends BaseViewHolder<BookCoverItem> {

    private final StrokeImageView cover;
    private final TextView tvName;

    public ListItemViewHolder(View itemView) {
        super(itemView);
        cover = findView(R.id.cover);
        tvName = findView(R.id.tv_name);
    }

    @Override
    protected void bind(final BookCoverItem item, final int position) {
        // Reported once per item: the flag stays on its trackingInfo.
        if (item.trackingInfo != null && !item.trackingInfo.exposed) {
            Analytics.reportItemExposure(item.trackingInfo, position, item.name, item.bookId);
            item.trackingInfo.exposed = true;
        }
        ImageLoader.load(itemView.getContext(), cover, item.coverUrl, 2);
        tvName.setText(item.name);
        // The listener is set again on each bind, so it carries this bind's item and position; an
        // item without trackingInfo is still dispatched on a tap, only not reported.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.trackingInfo != null) {
                    Analytics.reportItemClick(item.trackingInfo, position, item.name, item.bookId);
                }
                dispatchClick(OnItemClickListener.ClickEvent.COMMON_ITEM_CLICK, item, position);
            }
        });
    }

    @Override
    public void recycle() {
        ImageLoader.clear(cover);
    }
}
