/*
 * Fills a consume bill row from a ConsumeBillItem: the title, the amount shown as spent in one
 * fixed colour, and the time formatted to the minute.
 */
package com.syneren.book.user.recharge;

import android.view.View;
import android.widget.TextView;

import com.syneren.android.util.DateUtils;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

/**
 * A consume bill row: coins spent are shown with a "-" prefix.
 */
public class ConsumeBillViewHolder extends BaseViewHolder<ConsumeBillItem> {
    TextView mTvTitle;
    TextView mTvTime;
    TextView mTvAmount;

    public ConsumeBillViewHolder(View itemView) {
        super(itemView);

        mTvTitle = findView(R.id.tv_title);
        mTvTime = findView(R.id.tv_time);
        mTvAmount = findView(R.id.tv_amount);
    }

    @Override
    protected void bind(ConsumeBillItem data, int position) {
        mTvTitle.setText(data.title);
        // The minus sign is prepended to the stored amount, so an amount of 30 shows "-30".
        mTvAmount.setText("-" + data.amount);
        mTvAmount.setTextColor(DimenUtils.getColor(R.color.text_color_26));
        // time is in milliseconds. The pattern gives year, month and day with Chinese unit
        // characters, then the 24-hour time.
        mTvTime.setText(DateUtils.format(data.time, "yyyy年MM月dd日 HH:mm"));
    }
}
