package com.syneren.book.user.recharge;

import com.syneren.network.ServiceBean;

/**
 * One consume, recharge or expiry record; time is in milliseconds.
 */
@ServiceBean
public class BillBean {
    public String title;
    public int amount;
    public long time;
}
