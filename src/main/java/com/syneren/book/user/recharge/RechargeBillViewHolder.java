/*
 * Binds one recharge bill row: the title, the amount in red with a plus sign, and the time as
 * year, month, day, hour and minute with Chinese unit characters.
 */
package com.syneren.book.user.recharge;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.android.util.DateUtils;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

public class RechargeBillViewHolder extends BaseViewHolder<RechargeBill> {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    public RechargeBillViewHolder(View itemView) {
        super(itemView);
        // The views must be bound here, in the constructor, before bind can set any text.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(RechargeBill data, int position) {
        mTvTitle.setText(data.title);
        mTvAmount.setText("+" + data.amount);
        mTvAmount.setTextColor(DimenUtils.getColor(R.color.text_color_red));

        String dateStr = DateUtils.format(data.time, "yyyy年MM月dd日 HH:mm");

        mTvTime.setText(dateStr);
    }
}
