/*
 * Declares two Retrofit GET endpoints, one for the first-screen ad list and one for default
 * bookshelf books filtered by the hasBook query flag, each returning a list inside HttpResultBean.
 */
package com.syneren.book.splash;

import com.syneren.book.user.shelf.BookShelfBean;
import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

@ApiService
public interface SplashService {
    @GET("/system/first-screen-ad/list")
    HttpResultBean<List<SplashEntity>> loadSplash();

    @GET("/user/bookshelf-default/list")
    HttpResultBean<List<BookShelfBean>> loadPackageBooks(@Query("hasBook") boolean hasBook);
}
