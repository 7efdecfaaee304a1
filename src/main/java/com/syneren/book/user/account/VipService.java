/*
 * Two VIP endpoints: receiveFreeStatus calls /user/vip/add and returns a VipBeanResult, and
 * getFreeStatus reads the current VipBean.
 */
package com.syneren.book.user.account;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;

@ApiService
public interface VipService {

    @GET("/user/vip/add")
    HttpResultBean<VipBeanResult> receiveFreeStatus();

    @Headers("requires_user: true")
    @GET("/user/vip/get")
    HttpResultBean<VipBean> getFreeStatus();
}
