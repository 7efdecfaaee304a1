/*
 * Retrofit declarations for the auth server: requesting a verification code, exchanging a grant
 * code for tokens, refreshing tokens, binding a guest account and claiming a bind award. Every
 * call except guestBindAward passes its target host in a base_url header rather than in the path.
 * Each returns the body wrapped in HttpResultBean.
 */
package com.syneren.book.common.auth;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiService
public interface AuthService {

    /**
     * did is annotated like base_url, while grant_type, client_id and userSign are annotated
     * with @Field.
     */
    @FormUrlEncoded
    @POST("system/getAuthCode")
    HttpResultBean<Boolean> getValidateCode(@Header("base_url") String baseUrl,
                                            @Field("grant_type") String grant_type,
                                            @Field("client_id") String client_id,
                                            @Field("userSign") String userSign,
                                            @Header("did") String did);


    /**
     * The three validate variants share one path and differ only in their extra inputs: none here,
     * a userSign field for phone codes, or a did header for guest codes.
     */
    @FormUrlEncoded
    @POST("/oauth2/validate")
    HttpResultBean<AuthEntity> validateToken(@Header("base_url") String baseUrl,
                                             @Field("grant_type") String grant_type,
                                             @Field("client_id") String client_id,
                                             @Field("code") String code);

    @FormUrlEncoded
    @POST("/oauth2/validate")
    HttpResultBean<AuthEntity> validatePhoneToken(@Header("base_url") String baseUrl,
                                                  @Field("grant_type") String grant_type,
                                                  @Field("client_id") String client_id,
                                                  @Field("code") String code,
                                                  @Field("userSign") String userSign);

    @FormUrlEncoded
    @POST("/oauth2/validate")
    HttpResultBean<AuthEntity> validateGuestToken(@Header("base_url") String baseUrl,
                                                  @Field("grant_type") String grant_type,
                                                  @Field("client_id") String client_id,
                                                  @Field("code") String code,
                                                  @Header("did") String did);


    /**
     * Unlike the other calls, it sends its parameters as query strings while declaring a form
     * content type in a fixed header, and it also adds a fixed do_not_refresh_token: true header.
     * AuthHelper.refreshToken calls it with grant_type "refresh_token".
     */
    @POST("/oauth2/validate")
    @Headers({"Content-Type: application/x-www-form-urlencoded", "do_not_refresh_token: true"})
    HttpResultBean<AuthEntity> refreshToken(@Header("base_url") String baseUrl,
                                            @Query("grant_type") String grant_type,
                                            @Query("client_id") String client_id,
                                            @Query("refresh_token") String refresh_token);

    /**
     * Binds a guest account to another login and sends the guest's access token as a header. The
     * overload below is the same request with a userSign field added for phone codes.
     */
    @FormUrlEncoded
    @POST("/user/bind")
    HttpResultBean<AuthEntity> bindGuestAccount(@Header("base_url") String baseUrl,
                                                @Field("grant_type") String grant_type,
                                                @Field("client_id") String client_id,
                                                @Field("code") String code,
                                                @Header("access_token") String access_token);

    @FormUrlEncoded
    @POST("/user/bind")
    HttpResultBean<AuthEntity> bindGuestAccount(@Header("base_url") String baseUrl,
                                                @Field("grant_type") String grant_type,
                                                @Field("client_id") String client_id,
                                                @Field("code") String code,
                                                @Field("userSign") String userSign,
                                                @Header("access_token") String access_token);

    /**
     * Has no base_url header, and its path has no leading slash, so Retrofit resolves it against
     * the base URL's path rather than its root. AuthType's bind user types are "wx" and "phone".
     */
    @GET("user/bind/award")
    HttpResultBean<Boolean> guestBindAward(@Query("bindUserType") String bindUserType);
}
