package com.syneren.book.common.auth;

import com.a.a.a.c_2;
import com.syneren.network.ServiceBean;

@ServiceBean
public class AuthEntity {

    /**
     * Unlike the two tokens, orderToken has no key annotation; only the constructor sets it.
     */
    @c_2(a = "access_token")
    public String accessToken;

    @c_2(a = "refresh_token")
    public String refreshToken;

    public String orderToken;

    public AuthEntity(String orderToken) {
        this.orderToken = orderToken;
    }
}
