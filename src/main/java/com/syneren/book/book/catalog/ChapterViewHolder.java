/*
 * Binds a CatalogChapter to one catalog row: a word count or lock icon on the right, the chapter
 * name colored by its current or selected state, an optional divider, and a click that forwards
 * the chapter to the reader. All colors and the lock drawable come from the theme stored on the
 * chapter, so setTheme must have been called on each chapter before it is bound.
 */
package com.syneren.book.book.catalog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;

import net.hzread.book.R;

public class ChapterViewHolder extends BaseViewHolder<CatalogChapter> {

    private TextView titleView;
    private TextView freeView;
    private ImageView lockIcon;
    private View divider;

    public ChapterViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_chapter_name);
        freeView = itemView.findViewById(R.id.tv_free);
        lockIcon = itemView.findViewById(R.id.iv_lock);
        divider = itemView.findViewById(R.id.divider);
    }

    @Override protected void bind(final CatalogChapter chapter, final int position) {
        final CatalogTheme theme = chapter.getTheme();

        freeView.setTextColor(theme.getDefaultTextColor());
        // Selection overrides the lock, so a selected chapter never shows the lock icon even when
        // isLocked is true; a word count of 0 hides both the count and the icon.
        if (chapter.isSelected() || !chapter.isLocked()) {
            if (chapter.wordCount != 0) {
                freeView.setText(String.valueOf(chapter.wordCount));
                freeView.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
            } else {
                freeView.setVisibility(View.GONE);
                lockIcon.setVisibility(View.GONE);
            }
        } else {
            // The drawable is set on each bind rather than once in the constructor because the
            // theme comes with each item, and day and night use different lock images.
            lockIcon.setImageResource(theme.getLockIconRes());
            freeView.setVisibility(View.GONE);
            lockIcon.setVisibility(View.VISIBLE);
        }

        titleView.setText(chapter.getChapterName());
        // Current wins over selected, so a chapter that is both gets the current color.
        if (chapter.isCurrent()) {
            titleView.setTextColor(theme.getCurrentTextColor());
        } else if (chapter.isSelected()) {
            titleView.setTextColor(theme.getSelectedTextColor());
        } else {
            titleView.setTextColor(theme.getDefaultTextColor());
        }

        divider.setVisibility(chapter.isShowDivider() ? View.VISIBLE : View.GONE);
        divider.setBackgroundColor(theme.getDividerColor());

        // A new listener is set on every bind so that the captured chapter and position match the
        // item this recycled view is now showing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends TO_READER with the bound chapter and position, then records the click for
                // analytics.
                dispatchClick(OnItemClickListener.ClickEvent.TO_READER,
                        chapter,
                        position);
                Analytics.onCatalogItemClick();
            }
        });
    }
}
