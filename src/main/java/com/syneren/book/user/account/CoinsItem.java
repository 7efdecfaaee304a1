/*
 * Plain list item holding three coin balances shown by CoinsItemHolder.
 */
package com.syneren.book.user.account;

import com.syneren.book.base.ui.AdapterItem;

public class CoinsItem implements AdapterItem {
    public long coins;
    public long giftCoins;
    public long expireCoins;
}
