/*
 * Holds recharge order data that Gson reads from JSON. The outer bean carries the pay request text
 * and the pay type, and the two nested beans hold the field sets for the two pay channels.
 */
package com.syneren.book.user.recharge;

import com.google.gson.annotations.SerializedName;
import com.syneren.network.ServiceBean;

/**
 * 充值订单信息
 */
@ServiceBean
public class OrderBean {
    /**
     * 支付请求信息
     */
    public String queryContent;

    /**
     * 支付方式
     */
    public String paymentType;

    /**
     * 微信支付的数据
     */
    @ServiceBean
    public static class WXQueryBean {
        public String appid;
        public String noncestr;
        /**
         * The JSON key is package, a reserved word in Java. The field takes another name, and this
         * annotation maps it back for Gson in both directions.
         */
        @SerializedName("package")
        public String packageX;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;

        @Override
        public String toString() {
            // The label reads QueryBean, not the class name; each field value that follows is
            // wrapped in single quotes.
            return "QueryBean{" +
                    "appid='" + appid + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", packageX='" + packageX + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", sign='" + sign + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    '}';
        }
    }

    /**
     * 华为支付的数据
     */
    @ServiceBean
    public static class HWQueryBean {
        public String amount;
        public String applicationID;
        public String extReserved;
        public String merchantName;
        public String merchantId;
        public String productDesc;
        public String productName;
        public String productNo;
        public String requestId;
        public String sign;
        public String serviceCatalog;
        /**
         * The two int fields stay 0 when the JSON leaves them out, while the String fields stay
         * null.
         */
        public int sdkChannel;
        public String urlVer;
        public String url;
        public int validTime;
    }
}
