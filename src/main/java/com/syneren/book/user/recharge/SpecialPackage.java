/*
 * Holds one special package's ids, prices, credits and texts as public fields, all set once by the
 * constructor and read by whatever shows the package; nothing is checked or derived here.
 */
package com.syneren.book.user.recharge;

import com.syneren.book.base.ui.AdapterItem;

/**
 * A special recharge package, shown full width. money and giftMoney are in fen.
 */
public class SpecialPackage implements AdapterItem {
    public int id;
    public int planId;
    public int money;
    public int giftMoney;
    public int credits;
    public int creditsGift;
    public String title;
    public String tip;

    /**
     * Arguments are stored in the order given, with no check on range or null.
     */
    public SpecialPackage(int id, int planId, int money, int giftMoney, int credits, int creditsGift,
                          String title, String tip) {
        this.id = id;
        this.planId = planId;
        this.money = money;
        this.giftMoney = giftMoney;
        this.credits = credits;
        this.creditsGift = creditsGift;
        this.title = title;
        this.tip = tip;
    }
}
