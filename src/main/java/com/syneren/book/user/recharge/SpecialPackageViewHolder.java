/*
 * Draws one special-package card: a tip line, a price line with the paid and gift amounts enlarged
 * and bold, and a credits line whose gift part is red. Both money figures are divided by 100
 * before display. Taps are reported with the special-package click event.
 */
package com.syneren.book.user.recharge;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.util.DimenUtils;

import java.util.Locale;

import net.hzread.book.R;

public class SpecialPackageViewHolder extends BaseViewHolder<SpecialPackage> {
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_amount)
    TextView tvAmount;

    public SpecialPackageViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(SpecialPackage data, int position) {
        tvTip.setText(data.tip);

        // With whole-number fields, money 3000 and giftMoney 500 give "30" and "5", so content
        // reads "30 元 赠 5 元".
        String price = String.valueOf(data.money / 100);
        String gift = String.valueOf(data.giftMoney / 100);
        String content = String.format("%s 元 赠 %s 元", price, gift);
        SpannableString ss = new SpannableString(content);
        StyleSpan priceBoldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        RelativeSizeSpan priceSizeSpan = new RelativeSizeSpan(1.57f);
        // The price span covers the first match of the price text, which is at index 0 because
        // content starts with it.
        int index = content.indexOf(price);
        int length = price.length();
        ss.setSpan(priceSizeSpan, index, index + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(priceBoldSpan, index, index + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        StyleSpan giftBoldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        RelativeSizeSpan giftSizeSpan = new RelativeSizeSpan(1.57f);
        // The search starts after the price, so equal numbers still mark the gift: in "10 元 赠 10
        // 元" the second match is found at 7, not 0. In the 30 and 5 example the gift span runs
        // from 7 to 8.
        index = content.indexOf(gift, index + length);
        length = gift.length();
        ss.setSpan(giftSizeSpan, index, index + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(giftBoldSpan, index, index + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvPrice.setText(ss);

        String payStr = String.format(Locale.CHINA, "%d", data.credits);
        SpannableStringBuilder amountSS = new SpannableStringBuilder();
        amountSS.append(payStr);
        if (data.creditsGift > 0) {
            String giftStr = String.format(Locale.CHINA, " + %d书币", data.creditsGift);
            amountSS.append(giftStr);
        }
        // The red span starts just past the credits digits. Credits 3000 with creditsGift 500
        // gives "3000 + 500书币", red from 4 to the end; with no gift the span is empty and nothing
        // turns red.
        amountSS.setSpan(new ForegroundColorSpan(DimenUtils.getColor(R.color.text_color_red))
                , payStr.length()
                , amountSS.length()
                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvAmount.setText(amountSS);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_PACKAGE_RECHARGE_SPECIAL, data, position);
            }
        });
    }
}
