/*
 * Fills a basic recharge package cell from a BasicPackageItem. It shows the price converted from
 * fen to yuan, the coin amount with any gift added as a second term, and the corner tip only when
 * giftTip is non-empty. A click reports the item and position as a
 * CHARGE_TO_PACKAGE_RECHARGE_BASIC event.
 */
package com.syneren.book.user.recharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;

import java.util.Locale;

import net.hzread.book.R;

/**
 * A basic package cell: the price in yuan, the coins (with the gift in addition) and the corner
 * text, which is hidden when empty.
 */
public class BasicPackageViewHolder extends BaseViewHolder<BasicPackageItem> {
    TextView tvPrice;
    TextView tvAmount;
    TextView tvTip;

    public BasicPackageViewHolder(View itemView) {
        super(itemView);

        tvPrice = findView(R.id.tv_price);
        tvAmount = findView(R.id.tv_amount);
        tvTip = findView(R.id.tv_tip);
    }

    @Override
    protected void bind(final BasicPackageItem data, final int position) {
        // money is in fen: 1990 shows "19.9元", 3000 shows "30元".
        String price = data.money % 100 == 0 ? String.valueOf(data.money / 100) : String.valueOf(data.money / 100.0);
        tvPrice.setText(price + "元");

        // A gift of 0 or less shows only the base coins. For example, credits 600 with creditsGift
        // 60 gives "600书币 + 60书币", and with creditsGift 0 gives "600书币".
        String amount = String.format(Locale.CHINA, "%d书币", data.credits);
        if (data.creditsGift > 0) {
            amount += String.format(Locale.CHINA, " + %d书币", data.creditsGift);
        }
        tvAmount.setText(amount);

        // Both branches set visibility because the holder is reused; a cell that showed a tip must
        // hide it for a package without one.
        if (TextUtils.isEmpty(data.giftTip)) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(data.giftTip);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_PACKAGE_RECHARGE_BASIC, data, position);
            }
        });
    }
}
