package com.syneren.book.splash;

import com.syneren.book.user.shelf.BookShelfBean;
import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import d.c.f;
import d.c.t;

import java.util.List;

/**
 * Endpoints for the first-screen ad list and the default bookshelf list, each wrapped in
 * HttpResultBean.
 */
@ApiService
public interface SplashService {
    @f(a = "/system/first-screen-ad/list")
    HttpResultBean<List<SplashEntity>> loadSplash();

    @f(a = "/user/bookshelf-default/list")
    HttpResultBean<List<BookShelfBean>> loadPackageBooks(@t(a = "hasBook") boolean hasBook);
}
