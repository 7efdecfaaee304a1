/*
 * Shows one start page option and reports taps on its row through dispatchClick, refilling the
 * views found once in the constructor on each bind.
 */
package com.syneren.book.user.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener.ClickEvent;

import net.hzread.book.R;

/**
 * A start page option: its title and a check mark, filled on the selected one.
 */
public class StartPageViewHolder extends BaseViewHolder<StartPageItem> {
    TextView tvTitle;
    ImageView ivSelected;

    public StartPageViewHolder(View itemView) {
        super(itemView);

        tvTitle = findView(R.id.tv_title);
        ivSelected = findView(R.id.iv_selected);
    }

    @Override
    protected void bind(final StartPageItem item, final int position) {
        tvTitle.setText(item.title);
        // The selected state drives how the check mark looks.
        ivSelected.setSelected(item.selected);
        // A new listener replaces the previous one on every bind, so a tap reports the item and
        // position of the latest bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(ClickEvent.COMMON_ITEM_CLICK, item, position);
            }
        });
    }
}
