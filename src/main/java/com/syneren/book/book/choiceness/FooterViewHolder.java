package com.syneren.book.book.choiceness;

import android.view.View;
import android.widget.TextView;

import com.syneren.book.base.ui.BaseViewHolder;

/**
 * Shows a FooterItem's text; its layout is a single TextView.
 */
public class FooterViewHolder extends BaseViewHolder<FooterItem> {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(FooterItem item, int position) {
        ((TextView) itemView).setText(item.text);
    }
}
