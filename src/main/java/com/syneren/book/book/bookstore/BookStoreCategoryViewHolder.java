/*
 * Binds one book-store category tile: cover image and title, a once-only exposure report and a
 * click that is passed up through dispatchClick. ButterKnife fills the two views in the
 * constructor before any bind call.
 */
package com.syneren.book.book.bookstore;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

public class BookStoreCategoryViewHolder extends BaseViewHolder<BookStoreCategoryItem> {

    @BindView(R.id.iv_category)
    StrokeImageView ivCategory;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    public BookStoreCategoryViewHolder(View itemView) {
        super(itemView);
        // Must run before bind, which uses ivCategory and tvTitle.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(final BookStoreCategoryItem item, final int position) {
        // The reported flag lives on the item's stat, not on the holder, so scrolling the same
        // item back into view does not report it again, while a recycled holder showing a new item
        // still reports.
        if (item.stat != null && !item.stat.reported) {
            Analytics.reportItemExposure(item.stat, position, item.title, item.bookId);
            item.stat.reported = true;
        }
        ImageLoader.load(itemView.getContext(), ivCategory, item.coverUrl, 1);
        tvTitle.setText(item.title);
        // A new listener is set on each bind, so a recycled holder replaces the old one and clicks
        // carry the current item and position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_BOOK_STORE_CATEGORY_ITEM, item, position);
            }
        });
    }
}
