/*
 * Recycler row holder that shows one feedback item's content text and its creation time, formatted
 * to the minute.
 */
package com.syneren.book.user.feedback;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.android.util.DateUtils;
import com.syneren.book.base.ui.BaseViewHolder;

import net.hzread.book.R;

public class FeedbackListViewHolder extends BaseViewHolder<FeedbackItem> {
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_time)
    TextView tvTime;

    public FeedbackListViewHolder(View itemView) {
        super(itemView);
        // Binding must run before bind, which uses both TextViews.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(FeedbackItem data, int position) {
        tvContent.setText(data.content);
        // createTime is handed to DateUtils as its decimal string; the pattern gives year, month,
        // day, hour and minute with Chinese date markers.
        tvTime.setText(DateUtils.formatDate(String.valueOf(data.createTime), "yyyy年MM月dd日 HH:mm"));
    }
}
