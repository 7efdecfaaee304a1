/*
 * Binds a PositionItem row: title and detail take the theme's default text colour, the detail line
 * is hidden when empty, and the divider takes the theme's divider colour. A tap is dispatched as
 * TO_READER, the event PositionListFragment acts on.
 */
package com.syneren.book.reader;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;

import net.hzread.book.R;

public class PositionItemViewHolder extends BaseViewHolder<PositionItem> {

    private final TextView titleView;
    private final TextView detailView;
    private final View divider;

    public PositionItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        detailView = itemView.findViewById(R.id.tv_detail);
        divider = itemView.findViewById(R.id.divider);
    }

    @Override
    protected void bind(final PositionItem item, final int position) {
        titleView.setText(item.title);
        titleView.setTextColor(item.theme.getDefaultTextColor());
        detailView.setText(item.detail);
        detailView.setTextColor(item.theme.getDefaultTextColor());
        // GONE rather than INVISIBLE, so a row without detail also loses that line's height.
        detailView.setVisibility(TextUtils.isEmpty(item.detail) ? View.GONE : View.VISIBLE);
        divider.setBackgroundColor(item.theme.getDividerColor());
        // Set again on every bind so the listener carries this row's current item and position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.TO_READER, item, position);
            }
        });
    }
}
