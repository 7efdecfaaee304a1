package com.syneren.book.user.purchase;

import com.syneren.network.ServiceBean;

/**
 * What a user has bought of one book.
 */
@ServiceBean
public class PurchaseInfo {
    /**
     * 是否已购买整本
     */
    public boolean wholeBuy;

    public boolean isWholeBuy() {
        return wholeBuy;
    }
}
