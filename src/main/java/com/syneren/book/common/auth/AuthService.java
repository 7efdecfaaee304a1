package com.syneren.book.common.auth;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import d.c.k;
import d.c.o;
import d.c.t;

@ApiService
public interface AuthService {

    /**
     * did is annotated like base_url, while grant_type, client_id and userSign are annotated with
     * c_2.
     */
    @d.c.e
    @o(a = "system/getAuthCode")
    HttpResultBean<Boolean> getValidateCode(@d.c.i(a = "base_url") String baseUrl,
                                            @d.c.c_2(a = "grant_type") String grant_type,
                                            @d.c.c_2(a = "client_id") String client_id,
                                            @d.c.c_2(a = "userSign") String userSign,
                                            @d.c.i(a = "did") String did);


    /**
     * The three validate calls post to the same path and differ only in the extra argument sent
     * with the code.
     */
    @d.c.e
    @o(a = "/oauth2/validate")
    HttpResultBean<AuthEntity> validateToken(@d.c.i(a = "base_url") String baseUrl,
                                             @d.c.c_2(a = "grant_type") String grant_type,
                                             @d.c.c_2(a = "client_id") String client_id,
                                             @d.c.c_2(a = "code") String code);

    @d.c.e
    @o(a = "/oauth2/validate")
    HttpResultBean<AuthEntity> validatePhoneToken(@d.c.i(a = "base_url") String baseUrl,
                                                  @d.c.c_2(a = "grant_type") String grant_type,
                                                  @d.c.c_2(a = "client_id") String client_id,
                                                  @d.c.c_2(a = "code") String code,
                                                  @d.c.c_2(a = "userSign") String userSign);

    @d.c.e
    @o(a = "/oauth2/validate")
    HttpResultBean<AuthEntity> validateGuestToken(@d.c.i(a = "base_url") String baseUrl,
                                                  @d.c.c_2(a = "grant_type") String grant_type,
                                                  @d.c.c_2(a = "client_id") String client_id,
                                                  @d.c.c_2(a = "code") String code,
                                                  @d.c.i(a = "did") String did);


    @o(a = "/oauth2/validate")
    @k(a = {"Content-Type: application/x-www-form-urlencoded", "do_not_refresh_token: true"})
    HttpResultBean<AuthEntity> refreshToken(@d.c.i(a = "base_url") String baseUrl,
                                            @t(a = "grant_type") String grant_type,
                                            @t(a = "client_id") String client_id,
                                            @t(a = "refresh_token") String refresh_token);

    /**
     * Two overloads of bindGuestAccount; the second also sends userSign. access_token is annotated
     * like base_url, not like the other fields.
     */
    @d.c.e
    @o(a = "/user/bind")
    HttpResultBean<AuthEntity> bindGuestAccount(@d.c.i(a = "base_url") String baseUrl,
                                                @d.c.c_2(a = "grant_type") String grant_type,
                                                @d.c.c_2(a = "client_id") String client_id,
                                                @d.c.c_2(a = "code") String code,
                                                @d.c.i(a = "access_token") String access_token);

    @d.c.e
    @o(a = "/user/bind")
    HttpResultBean<AuthEntity> bindGuestAccount(@d.c.i(a = "base_url") String baseUrl,
                                                @d.c.c_2(a = "grant_type") String grant_type,
                                                @d.c.c_2(a = "client_id") String client_id,
                                                @d.c.c_2(a = "code") String code,
                                                @d.c.c_2(a = "userSign") String userSign,
                                                @d.c.i(a = "access_token") String access_token);

    /**
     * This is the only call here that takes no base_url argument.
     */
    @d.c.f(a = "user/bind/award")
    HttpResultBean<Boolean> guestBindAward(@t(a = "bindUserType") String bindUserType);
}
