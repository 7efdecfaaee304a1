/*
 * Fills a purchased-book row from its PurchasedBookItem: the cover loaded from coverUrl, then the
 * name and author text.
 */
package com.syneren.book.user.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;

import net.hzread.book.R;

/**
 * A purchased book: cover, name and author; a click opens it.
 */
public class PurchasedBookViewHolder extends BaseViewHolder<PurchasedBookItem> {
    ImageView ivCover;
    TextView tvName;
    TextView tvAuthor;

    public PurchasedBookViewHolder(View itemView) {
        super(itemView);

        ivCover = findView(R.id.iv_cover);
        tvName = findView(R.id.tv_name);
        tvAuthor = findView(R.id.tv_author);
    }

    @Override
    protected void bind(final PurchasedBookItem item, final int position) {
        ImageLoader.load(ivCover, item.coverUrl);
        tvName.setText(item.name);
        tvAuthor.setText(item.author);
        // The listener is set again on every bind because holders are reused. It captures this
        // bind's item and position and passes them to dispatchClick as a COMMON_ITEM_CLICK event.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.COMMON_ITEM_CLICK, item, position);
            }
        });
    }
}
