package com.syneren.book.book.download;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.hzread.book.R;

/**
 * The buy bar of the download screens: what is selected, the discount, the price and balance, and
 * the buy button. The fragments fill its views.
 */
public class DownloadBuyView extends LinearLayout {

    public TextView buyButton;
    /**
     * Next to the buy button; PurchaseBarHelper says there how many coins are missing.
     */
    public TextView buyLabelView;
    public TextView selectedCountView;
    public TextView buyCountView;
    public TextView discountDescView;
    public TextView discountTipView;
    public TextView batchDiscountView;
    public View batchDiscountDivider;
    public TextView originPriceView;
    public TextView priceView;
    public TextView balanceView;
    public TextView tipView;

    public DownloadBuyView(Context context) {
        this(context, null);
    }

    public DownloadBuyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_download_buy, this, true);
        buyButton = findViewById(R.id.tv_buy);
        buyLabelView = findViewById(R.id.tv_buy_label);
        selectedCountView = findViewById(R.id.tv_selected_count);
        buyCountView = findViewById(R.id.tv_buy_count);
        discountDescView = findViewById(R.id.tv_discount_desc);
        discountTipView = findViewById(R.id.tv_discount_tip);
        batchDiscountView = findViewById(R.id.tv_batch_discount);
        batchDiscountDivider = findViewById(R.id.batch_discount_divider);
        originPriceView = findViewById(R.id.tv_origin_price);
        priceView = findViewById(R.id.tv_price);
        balanceView = findViewById(R.id.tv_balance);
        tipView = findViewById(R.id.tv_tip);
        // The price before the discount is shown struck through.
        originPriceView.setPaintFlags(originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
