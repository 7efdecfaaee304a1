/*
 * Immutable holder for the fields that WxPayHandler.sendPayRequest copies one-for-one into the
 * SDK's PayReq. PayCenter fills it from the server's WXQueryBean JSON and always passes "" for
 * extData. It is Serializable through PayParams, so WxPayActivity can receive it as an intent
 * extra. Every field is kept as a String, matching the PayReq fields it feeds.
 */
package com.syneren.book.common.pay;

public class WxPayParams implements PayParams {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;
    private String extData;

    public WxPayParams(String appId,
                       String partnerId,
                       String prepayId,
                       String nonceStr,
                       String timeStamp,
                       String packageValue,
                       String sign,
                       String extData) {
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.packageValue = packageValue;
        this.sign = sign;
        this.extData = extData;
    }

    public String getAppId() { return appId; }

    public String getPartnerId() { return partnerId; }

    public String getPrepayId() { return prepayId; }

    public String getNonceStr() { return nonceStr; }

    public String getTimeStamp() { return timeStamp; }

    public String getPackageValue() { return packageValue; }

    public String getSign() { return sign; }

    public String getExtData() { return extData; }
}
