package com.syneren.book.user.account;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import d.c.f;
import d.c.k;

@ApiService
public interface VipService {

    /**
     * Unlike getFreeStatus, this call is not marked requires_user.
     */
    @f(a = "/user/vip/add")
    HttpResultBean<VipBeanResult> receiveFreeStatus();

    @k(a = "requires_user: true")
    @f(a = "/user/vip/get")
    HttpResultBean<VipBean> getFreeStatus();
}
