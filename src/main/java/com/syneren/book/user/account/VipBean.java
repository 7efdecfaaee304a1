/*
 * Plain data holder for a VIP record from VipService.
 */
package com.syneren.book.user.account;

import com.syneren.network.ServiceBean;

@ServiceBean
public class VipBean {
    long createTime;
    long endTime;
    int  id;
    int  type;
    int  userId;
}
