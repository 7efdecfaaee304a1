/*
 * Fills one column row from a HomeBookItemEntry and wires its tap. bind reports the entry's
 * exposure only on its first bind, loads the cover, and sets name, author and description. It
 * shows the mark and the tag line only when their text is non-empty, and sets a click listener
 * that reports the click and opens the detail page by the entry's id. recycle clears the cover
 * when the holder is reused.
 */
package com.syneren.book.book.homepage;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

/**
 * One book of a column list: cover, name, author, description and a tag line. A tap opens the
 * book's detail page.
 */
public class ColumnBookListItemViewHolder extends BaseViewHolder<HomeBookItem.HomeBookItemEntry> {

    private final StrokeImageView cover;
    private final TextView tvMark;
    private final TextView tvName;
    private final TextView tvAuthor;
    private final TextView tvDesc;
    private final TextView tvTag;

    public ColumnBookListItemViewHolder(View itemView) {
        super(itemView);
        cover = findView(R.id.cover);
        tvMark = findView(R.id.tv_mark);
        tvName = findView(R.id.tv_name);
        tvAuthor = findView(R.id.tv_author);
        tvDesc = findView(R.id.tv_desc);
        tvTag = findView(R.id.tv_tag);
    }

    /**
     * The click listener is replaced on each bind, so the item and position it captures are always
     * those of the latest bind.
     */
    @Override
    protected void bind(final HomeBookItem.HomeBookItemEntry item, final int position) {
        // Reported once per entry: the flag stays on its statsInfo.
        if (item.statsInfo != null && !item.statsInfo.exposed) {
            // Entries without statsInfo are neither reported nor flagged.
            Analytics.reportItemExposure(item.statsInfo, position, item.name, item.id);
            item.statsInfo.exposed = true;
        }
        ImageLoader.load(itemView.getContext(), cover, item.coverUrl, 2);
        tvName.setText(item.name);
        tvAuthor.setText(item.author);
        tvDesc.setText(item.description);
        // A null or empty label takes the mark out of the layout.
        setTextOrHide(tvMark, item.label);
        // The first tag if there is one, else the category and the end status.
        String tag;
        if (item.tags != null && !item.tags.isEmpty()) {
            tag = item.tags.get(0);
        } else {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(item.category)) {
                builder.append(item.category);
            }
            if (!TextUtils.isEmpty(item.endStatus)) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                // Any endStatus other than "finished" counts as still running: category "Romance"
                // with "finished" gives "Romance | 完结", and an empty category with "serial" gives
                // just "连载中".
                builder.append("finished".equals(item.endStatus) ? "完结" : "连载中");
            }
            tag = builder.toString();
        }
        // With no tags, no category and no end status the tag is "", which hides the view.
        setTextOrHide(tvTag, tag);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.statsInfo != null) {
                    Analytics.reportItemClick(item.statsInfo, position, item.name, item.id);
                }
                BookDetailActivity.start(itemView.getContext(), item.id, "ColumnBookListItemViewHolder");
            }
        });
    }

    /**
     * GONE frees the space; a hidden view keeps its old text, but that text is replaced before the
     * view is shown again.
     */
    private void setTextOrHide(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void recycle() {
        // Clears the cover view through ImageLoader when the holder is recycled.
        ImageLoader.clear(cover);
    }
}
