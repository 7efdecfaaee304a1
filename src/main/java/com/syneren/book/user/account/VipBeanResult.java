/*
 * Pairs a boolean result flag with a VipBean, as returned by receiveFreeStatus.
 */
package com.syneren.book.user.account;

import com.syneren.network.ServiceBean;

@ServiceBean
public class VipBeanResult {
    public boolean result;
    public VipBean data;
}
