/*
 * Holds the token pair returned by the validate, refresh and bind calls, with access_token and
 * refresh_token mapped from JSON by Gson.
 */
package com.syneren.book.common.auth;

import com.google.gson.annotations.SerializedName;
import com.syneren.network.ServiceBean;

@ServiceBean
public class AuthEntity {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    public String orderToken;

    public AuthEntity(String orderToken) {
        this.orderToken = orderToken;
    }
}
