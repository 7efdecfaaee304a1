package com.syneren.book.user.account;

import a.a.f_2;

import com.syneren.book.user.recharge.BillBean;
import com.syneren.book.user.recharge.CoinsDetailBean;
import com.syneren.book.user.recharge.CreditsBean;
import com.syneren.book.user.recharge.OrderBean;
import com.syneren.book.user.recharge.RechargePlanBean;
import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import d.c.f;
import d.c.i;
import d.c.k;
import d.c.o;
import d.c.t;

import java.util.List;

/**
 * Account, bill and recharge endpoints. Some methods return the result bean directly, and others
 * wrap it in f_2. loadUserInfo passes its base URL and access token with each call.
 */
@ApiService
public interface UserService {

    /**
     * 获取用户信息
     */
    @o(a = "/user/info")
    HttpResultBean<User> loadUserInfo(@i(a = "base_url") String baseUrl,
            @i(a = "access_token")
            String token);

    /**
     * 获取用户消费记录
     *
     * @param start 开始
     * @param size 大小
     * @return 记录
     */
    @f(a = "/user/consume-bill/list")
    f_2<HttpResultBean<List<BillBean>>> getConsumeBill(@t(a = "start") int start,
            @t(a = "size") int size);

    @f(a = "/user/recharge-bill/list")
    f_2<HttpResultBean<List<BillBean>>> getRechargeBill();

    /**
     * The method name is spelled getExpireCreidtsBill. Callers must use that exact spelling.
     */
    @f(a = "/user/expire-credits-bill/list")
    f_2<HttpResultBean<List<BillBean>>> getExpireCreidtsBill();


    /**
     * 获取用户书币
     *
     * @return 当前书币
     */
    @k(a = "requires_user: true")
    @f(a = "/user/credits/get")
    HttpResultBean<CreditsBean> getCredits();


    @f(a = "/user/credits-detail/list")
    f_2<HttpResultBean<List<CoinsDetailBean>>> getCreditsDetail();

    /**
     * Uses the same path as getRechargePlan, but sends no seq and returns the bean directly.
     */
    @f(a = "/user/recharge-plan/list")
    HttpResultBean<RechargePlanBean> getRechargePlanSync();

    @f(a = "/user/recharge-plan/list")
    f_2<HttpResultBean<RechargePlanBean>> getRechargePlan(@t(a = "seq") int seq);

    @f(a = "/user/recharge-plan/listHuawei")
    f_2<HttpResultBean<RechargePlanBean>> getRechargePlanHuawei(@t(a = "seq") int seq);

    @f(a = "/system/payment-type/list")
    f_2<HttpResultBean<List<String>>> getPayType();


    /**
     * payAmount is sent from priceFen, an amount in fen. credits and creditsGift are sent as
     * separate counts.
     */
    @f(a = "/user/recharge/create")
    HttpResultBean<OrderBean> getOrder(@t(a = "paymentType") String paymentType,
            @t(a = "rechargePlanId") long planId,
            @t(a = "packageId") long packageId,
            @t(a = "payAmount") int priceFen,
            @t(a = "credits") int credits,
            @t(a = "creditsGift") int creditsGift);


}
