/*
 * View holder for a titled row that is either active, drawn in text_color_26 and clickable, or
 * inactive, drawn in text_color_black_20 with no click handler. A click on an active row reaches
 * the adapter as CHARGE_TO_DEFAULT with the item and its position.
 */
package com.syneren.book.user.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener.ClickEvent;
import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

public class NextViewHolder extends BaseViewHolder<NextItem> {


    @BindView(R.id.tv_title)
    TextView tvTitle;

    public NextViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(final NextItem item, final int position) {
        tvTitle.setText(item.title);
        if (item.enabled) {
            tvTitle.setTextColor(DimenUtils.getColor(R.color.text_color_26));
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchClick(ClickEvent.CHARGE_TO_DEFAULT, item, position);
                        }
                    });
        } else {
            tvTitle.setTextColor(DimenUtils.getColor(R.color.text_color_black_20));
            // Holders are recycled, so without clearing the listener a disabled row could keep the
            // click handler it got while showing an enabled item.
            itemView.setOnClickListener(null);
        }
    }
}
