/*
 * Retrofit interface whose single GET call fetches the daily sign-in status and wraps the reply as
 * a SigninInfo result.
 */
package com.syneren.book.user.signin;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.GET;

@ApiService
public interface SigninApiService {


    @GET("/user/daily-signin/get")
    HttpResultBean<SigninInfo> getSigninStatus();

}
