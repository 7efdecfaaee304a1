/*
 * Data holder for the sign-in reply: an Info with today's sign-in flag and a day count, plus a
 * LinkInfo with a title and url.
 */
package com.syneren.book.user.signin;

import com.syneren.network.ServiceBean;

@ServiceBean
public class SigninInfo {
    public Info info;
    public LinkInfo linkInfo;

    @ServiceBean
    public class Info {
        public boolean hasSignToday;
        public String days;
    }

    @ServiceBean
    public class LinkInfo {
        public String title;
        public String url;
    }
}
