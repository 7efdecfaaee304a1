/*
 * Retrofit declarations for the user account API: profile lookup, three kinds of bill list, credit
 * balance and detail, recharge plans, payment types and recharge order creation. Each method maps
 * to one path, and query parameters come only from its annotated arguments.
 */
package com.syneren.book.user.account;

import io.reactivex.Observable;

import com.syneren.book.user.recharge.BillBean;
import com.syneren.book.user.recharge.CoinsDetailBean;
import com.syneren.book.user.recharge.CreditsBean;
import com.syneren.book.user.recharge.OrderBean;
import com.syneren.book.user.recharge.RechargePlanBean;
import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

/**
 * Account, bill and recharge endpoints. Some methods return the result bean directly, and others
 * wrap it in Observable. loadUserInfo passes its base URL and access token with each call.
 */
@ApiService
public interface UserService {

    /**
     * 获取用户信息
     */
    @POST("/user/info")
    HttpResultBean<User> loadUserInfo(@Header("base_url") String baseUrl,
            @Header("access_token")
            String token);

    /**
     * 获取用户消费记录
     *
     * @param start 开始
     * @param size 大小
     * @return 记录
     */
    @GET("/user/consume-bill/list")
    Observable<HttpResultBean<List<BillBean>>> getConsumeBill(@Query("start") int start,
            @Query("size") int size);

    /**
     * Unlike getConsumeBill, this list and the expiring-credits list take no paging arguments.
     */
    @GET("/user/recharge-bill/list")
    Observable<HttpResultBean<List<BillBean>>> getRechargeBill();

    @GET("/user/expire-credits-bill/list")
    Observable<HttpResultBean<List<BillBean>>> getExpireCreidtsBill();


    /**
     * 获取用户书币
     *
     * @return 当前书币
     */
    @Headers("requires_user: true")
    @GET("/user/credits/get")
    HttpResultBean<CreditsBean> getCredits();


    @GET("/user/credits-detail/list")
    Observable<HttpResultBean<List<CoinsDetailBean>>> getCreditsDetail();

    /**
     * Same path as getRechargePlan, but sends no seq query parameter.
     */
    @GET("/user/recharge-plan/list")
    HttpResultBean<RechargePlanBean> getRechargePlanSync();

    @GET("/user/recharge-plan/list")
    Observable<HttpResultBean<RechargePlanBean>> getRechargePlan(@Query("seq") int seq);

    /**
     * A separate plan-list path that takes the same seq parameter as getRechargePlan.
     */
    @GET("/user/recharge-plan/listHuawei")
    Observable<HttpResultBean<RechargePlanBean>> getRechargePlanHuawei(@Query("seq") int seq);

    @GET("/system/payment-type/list")
    Observable<HttpResultBean<List<String>>> getPayType();


    /**
     * A GET that creates a recharge order. All six arguments become query parameters, with
     * priceFen sent as payAmount and planId sent as rechargePlanId.
     */
    @GET("/user/recharge/create")
    HttpResultBean<OrderBean> getOrder(@Query("paymentType") String paymentType,
            @Query("rechargePlanId") long planId,
            @Query("packageId") long packageId,
            @Query("payAmount") int priceFen,
            @Query("credits") int credits,
            @Query("creditsGift") int creditsGift);


}
