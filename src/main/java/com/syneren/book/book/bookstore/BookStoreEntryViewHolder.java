/*
 * Binds one book-store entry row: its title, a background chosen by position, a once-only exposure
 * report and a click passed up through dispatchClick.
 */
package com.syneren.book.book.bookstore;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.stats.Analytics;

import net.hzread.book.R;

public class BookStoreEntryViewHolder extends BaseViewHolder<BookStoreEntry> {
    @BindView(R.id.tv_name)
    TextView tvName;

    public BookStoreEntryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(final BookStoreEntry item, final int position) {
        // The flag on item.stat stops repeat exposure reports for the same item object; 0L fills
        // the book-id argument.
        if (item.stat != null && !item.stat.reported) {
            Analytics.reportItemExposure(item.stat, position, item.title, 0L);
            item.stat.reported = true;
        }
        tvName.setText(item.title);
        // Only position 0 gets the hot-sale background. For example, positions 0, 1, 2 give
        // hotsale, end, end.
        itemView.setBackgroundResource(position == 0 ? R.drawable.bg_bookstore_entry_hotsale : R.drawable.bg_bookstore_entry_end);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this bind's item and position, so a recycled holder reports the row it
                // now shows.
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_BOOK_STORE_ENTRY_ITEM, item, position);
            }
        });
    }
}
