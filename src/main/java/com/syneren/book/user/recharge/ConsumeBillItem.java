package com.syneren.book.user.recharge;

import com.syneren.book.base.ui.AdapterItem;

/**
 * One consume bill row; time is in milliseconds.
 */
public class ConsumeBillItem implements AdapterItem {
    public String title;
    public int amount;
    public long time;

    public ConsumeBillItem(String title, int amount, long time) {
        this.title = title;
        this.amount = amount;
        this.time = time;
    }
}
