package com.syneren.book.user.recharge;

import com.syneren.network.ServiceBean;

/**
 * One entry of /user/credits-detail/list.
 */
@ServiceBean
public class CoinsDetailBean {
    /**
     * 书币数量
     */
    public int amount;
    /**
     * 书币说明
     */
    public String tip;
    /**
     * 样式: the colour of the amount, e.g. "#FFE8553E"; empty for the default colour
     */
    public String style;
}
