/*
 * Binds a CoinsItem into a list row by writing its three balances as decimal text, and passes row
 * clicks to the adapter's item-click listener with the bound item and position.
 */
package com.syneren.book.user.account;

import android.view.View;
import android.widget.TextView;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;

import net.hzread.book.R;

public class CoinsItemHolder  extends BaseViewHolder<CoinsItem> {
    TextView coinsView;
    TextView giftCoinsView;
    TextView expireCoinsView;

    public CoinsItemHolder(View itemView) {
        super(itemView);

        coinsView = findView(R.id.coins);
        giftCoinsView = findView(R.id.gift_coins);
        expireCoinsView = findView(R.id.expire_coins);
    }

    @Override
    protected void bind(final CoinsItem coinsItem, final int position) {
        // The click listener is set again on every bind, so a recycled row reports the item and
        // position it shows now, not one it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnItemClickListener().onItemClick(OnItemClickListener.ClickEvent.COMMON_ITEM_CLICK, coinsItem, position);
            }
        });

        coinsView.setText(String.valueOf(coinsItem.coins));
        giftCoinsView.setText(String.valueOf(coinsItem.giftCoins));
        expireCoinsView.setText(String.valueOf(coinsItem.expireCoins));
    }
}
