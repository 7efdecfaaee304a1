package com.syneren.book.user.recharge;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

/**
 * A coin detail row: the amount, coloured by style when it names a colour, and the tip. The last
 * row has no divider below it.
 */
public class CoinsDetailViewHolder extends BaseViewHolder<CoinsDetailItem> {
    TextView tvAmount;
    TextView tvTip;
    View divider;

    public CoinsDetailViewHolder(View itemView) {
        super(itemView);

        tvAmount = findView(R.id.tv_amount);
        tvTip = findView(R.id.tv_tip);
        divider = findView(R.id.divider);
    }

    @Override
    protected void bind(CoinsDetailItem data, int position) {
        tvAmount.setText(DimenUtils.getFormattedString(R.string.coins_detail_content, data.amount));
        int color = DimenUtils.getColor(R.color.text_color_26);
        if (!TextUtils.isEmpty(data.style)) {
            try {
                color = Color.parseColor(data.style);
            } catch (IllegalArgumentException ignored) {
                // not a colour: the default one stays
            }
        }
        tvAmount.setTextColor(color);
        tvTip.setText(data.tip);
        divider.setVisibility(data.last ? View.GONE : View.VISIBLE);
    }
}
