package com.syneren.book.user.purchase;

import com.syneren.book.common.pay.PayType;

/**
 * One recharge: the pay method (payType for the pay SDK, payKey as the server names it, e.g.
 * "wxpay") and the package bought. payAmount is in fen.
 */
public class PurchaseRequest {
    public final PayType payType;
    public final String payKey;
    public final long planId;
    public final long packageId;
    public final int payAmount;
    public final int credits;
    public final int creditsGift;

    public PurchaseRequest(PayType payType, String payKey, long planId, long packageId, int payAmount,
                           int credits, int creditsGift) {
        this.payType = payType;
        this.payKey = payKey;
        this.planId = planId;
        this.packageId = packageId;
        this.payAmount = payAmount;
        this.credits = credits;
        this.creditsGift = creditsGift;
    }
}
