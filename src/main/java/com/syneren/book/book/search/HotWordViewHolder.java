/*
 * Fills a label layout with one clickable label for each non-empty hot keyword and reports a tap
 * on a label together with that keyword's index.
 */
package com.syneren.book.book.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.view.LabelLayout;

import net.hzread.book.R;

public class HotWordViewHolder extends BaseViewHolder<HotWordItem> {

	@BindView(R.id.label_layout)
	LabelLayout labelLayout;

	public HotWordViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	@Override
	protected void bind(final HotWordItem item, final int position) {
		// The holder is reused across binds, so the old labels are removed before the new ones are
		// added.
		labelLayout.removeAllViews();
		for (int i = 0; i < item.keywords.size(); i++) {
			String keyword = item.keywords.get(i);
			if (!TextUtils.isEmpty(keyword)) {
				TextView label = labelLayout.createLabel(keyword);
				// The dispatched index is the keyword's position in item.keywords, counting
				// skipped empty entries: for keywords a, empty and b, tapping b sends index 2.
				int index = i;
				label.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_SEARCH_HOT_WORD, item, index);
					}
				});
				labelLayout.addLabel(label);
			}
		}
	}
}
