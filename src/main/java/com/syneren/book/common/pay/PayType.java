/*
 * Channels PayCenter handles: WX goes to WxPayHandler and ALI to AliPayHandler.
 */
package com.syneren.book.common.pay;

public enum PayType {
    WX, ALI
}
