package com.syneren.book.reader.purchase;

import android.view.View;
import android.widget.TextView;

import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

/**
 * Keeps a buy button and the label beside it in step with the price and the balance: when the
 * signed-in user's coins fall short, the button offers a recharge and the label says how many coins
 * are missing.
 */
public class PurchaseBarHelper {

    private final TextView buyButton;
    private final TextView labelView;

    public PurchaseBarHelper(TextView buyButton, TextView labelView) {
        this.buyButton = buyButton;
        this.labelView = labelView;
    }

    /**
     * @param disabled  nothing to buy or download: the button is disabled
     * @param price     in coins
     * @param credits   the balance, -1 when unknown
     * @param accountId the user the balance belongs to; -1 (nobody) shows no shortfall
     */
    public void update(boolean disabled, int price, int credits, long accountId) {
        buyButton.setEnabled(!disabled);
        if (accountId != -1 && price > 0 && credits < price) {
            buyButton.setText(R.string.purchase_bar_recharge);
            labelView.setText(DimenUtils.getFormattedString(R.string.purchase_bar_lacking, price - Math.max(credits, 0)));
            labelView.setVisibility(View.VISIBLE);
        } else {
            buyButton.setText(price > 0 ? R.string.purchase_bar_buy : R.string.purchase_bar_download);
            labelView.setVisibility(View.GONE);
        }
    }
}
