/*
 * Holds the Alipay order string, which AliPayHandler passes unchanged to payV2.
 */
package com.syneren.book.common.pay;

public class AliPayParams implements PayParams {
    private String orderInfo;

    public AliPayParams(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
