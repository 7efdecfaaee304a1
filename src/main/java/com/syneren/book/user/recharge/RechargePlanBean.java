/*
 * Gson model for the recharge plan list, split into basic and special packages that share one
 * entry shape.
 */
package com.syneren.book.user.recharge;

import com.google.gson.annotations.SerializedName;
import com.syneren.network.ServiceBean;

import java.util.List;

@ServiceBean
public class RechargePlanBean {

    /**
     * 基础套餐
     */
    public List<PackagesBean> basicPackages;
    /**
     * 特权套餐
     */
    public List<PackagesBean> specialPackages;



    @ServiceBean
    public static class PackagesBean {
        public int money;
        /**
         * 标题
         */
        public String title;

        public int id;
        public int planId;
        public int credits;
        /**
         * 赠送
         */
        public int creditsGift;
        /**
         * The JSON key cornerText fills giftTip.
         */
        @SerializedName("cornerText")
        public String giftTip;
    }
}
