package com.syneren.book.user.recharge;

import com.syneren.network.ServiceBean;

/**
 * The coin balance from /user/credits/get.
 */
@ServiceBean
public class CreditsBean {
    /**
     * 书币总数
     */
    public int totalAmount;
    /**
     * 赠送书币
     */
    public int creditsGiftAmount;
    /**
     * 即将过期的书币
     */
    public int expireSoonAmount;
}
