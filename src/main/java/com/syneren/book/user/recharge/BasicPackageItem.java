package com.syneren.book.user.recharge;

import com.syneren.book.base.ui.AdapterItem;

/**
 * A basic recharge package, two to a row. money is in fen; giftTip is the corner text.
 */
public class BasicPackageItem implements AdapterItem {
    public int id;
    public int planId;
    public int money;
    public int credits;
    public int creditsGift;
    public String giftTip;

    public BasicPackageItem(int id, int planId, int money, int credits, int creditsGift, String giftTip) {
        this.id = id;
        this.planId = planId;
        this.money = money;
        this.credits = credits;
        this.creditsGift = creditsGift;
        this.giftTip = giftTip;
    }
}
