package com.syneren.book.user.purchase;

import com.syneren.network.ServiceBean;

/**
 * The server's answer to a chapter purchase. When success is false, message says why, and
 * serverPrice and remainingCredits are the server's price for the chapters and the balance, so
 * the screen can show them.
 */
@ServiceBean
public class PurchaseResult {
    public boolean success;
    /**
     * 剩余书币
     */
    public int remainingCredits;
    public String message;
    /**
     * 服务端计算的价格
     */
    public int serverPrice;
}
