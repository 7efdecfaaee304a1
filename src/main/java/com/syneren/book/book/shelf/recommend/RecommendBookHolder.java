package com.syneren.book.book.shelf.recommend;

import android.view.View;
import android.widget.TextView;

import com.syneren.android.util.AppContext;
import com.syneren.android.device.DeviceUtils;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.book.shelf.view.BookTagView;
import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

/**
 * Binds one RecommendBook row: cover, name, description and tag. Clicks on the row and on the
 * add-to-shelf button both go through dispatchClick with the bound item and position.
 */
public class RecommendBookHolder extends BaseViewHolder<RecommendBook> {

    private final BookTagView tagView;
    private final StrokeImageView coverView;
    private final TextView addShelfButton;
    private final TextView descView;
    private final TextView nameView;

    public RecommendBookHolder(View itemView) {
        super(itemView);

        tagView = itemView.findViewById(R.id.tag_view);
        coverView = itemView.findViewById(R.id.siv_img);
        addShelfButton= itemView.findViewById(R.id.tv_add_shelf);
        descView = itemView.findViewById(R.id.tv_book_desc);
        nameView = itemView.findViewById(R.id.tv_book_name);
    }

    @Override
    protected void bind(final RecommendBook item, final int position) {
        // The last argument is one dp converted to pixels for the current screen density.
        ImageLoader.loadImage(AppContext.get(), coverView, item.coverUrl, DeviceUtils.dpToPx(AppContext.get(), 1.0F));
        descView.setText(item.intro);
        nameView.setText(item.name);
        tagView.setText(item.tagText);
        // tagColor is parsed as a color string; a value that cannot be parsed hides the tag view
        // instead of throwing. A recycled holder may come with the tag hidden.
        tagView.setVisibility(View.VISIBLE);
        tagView.setBackground(item.tagColor);

        descView.setText(item.desc);

        // Listeners are set again on every bind, so a recycled holder reports the item and
        // position it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.TO_READER, item, position);
            }
        });

        addShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.ADD_TO_BOOK_SHELF, item, position);
            }
        });
    }
}
