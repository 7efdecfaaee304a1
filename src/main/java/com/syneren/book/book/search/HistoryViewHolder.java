/*
 * Binds one search-history row: it shows the keyword and reports a tap on the row and a tap on the
 * close icon to the click listener as two separate events, each carrying the item and its index.
 */
package com.syneren.book.book.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;

import net.hzread.book.R;

public class HistoryViewHolder extends BaseViewHolder<HistoryItem> {
    @BindView(R.id.tv_word)
    TextView tvWord;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        // Must run before bind touches tvWord or ivClose.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(final HistoryItem item, final int index) {
        tvWord.setText(item.keyword);
        // Listeners are set anew on every bind, so they capture the item and index this holder
        // shows now, not those of an earlier recycled row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_SEARCH_HISTORY, item, index);

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_SEARCH_HISTORY_REMOVE, item, index);
            }
        });
    }
}
