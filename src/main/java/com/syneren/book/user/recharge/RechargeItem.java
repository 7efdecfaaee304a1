package com.syneren.book.user.recharge;

import com.syneren.book.base.ui.AdapterItem;

/**
 * One pay method row of RechargeActivity. type is the pay key ("wxpay", "alipay"); iconRes is -1
 * when the key is unknown.
 */
public class RechargeItem implements AdapterItem {
    public String type;
    public int iconRes;
    public String name;
    public boolean selected;
    public boolean installed;

    public RechargeItem(String type, int iconRes, String name, boolean selected, boolean installed) {
        this.type = type;
        this.iconRes = iconRes;
        this.name = name;
        this.selected = selected;
        this.installed = installed;
    }
}
