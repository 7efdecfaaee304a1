package com.syneren.book.book.bookstore;

import a.a.f_2;

import com.syneren.book.book.bookstore.filter.ConditionQueryBean;
import com.syneren.book.book.bookstore.filter.FilterBean;
import com.syneren.book.book.homepage.HomePageBean;
import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import d.c.f;
import d.c.t;

import java.util.List;

/**
 * Endpoint paths and query names are fixed by the server; the shown callers pass seq as 0.
 */
@ApiService
public interface BookStoreApi {

    @f(a = "/system/library/get")
    f_2<HttpResultBean<BookStoreCategoryBean>> getCategory(@t(a = "seq") int seq);

    /**
     * Returns the result itself instead of an f_2, so the request runs when called;
     * BookStoreFragment calls it inside f_2.a(true).b(...) for that reason.
     */
    @f(a = "/system/library/list")
    HttpResultBean<List<HomePageBean>> getBookStoreTabs(@t(a = "pageId") long pageId
            , @t(a = "channel") String channel, @t(a = "seq") int seq);

    @f(a = "/system/category/listall")
    f_2<HttpResultBean<BookStoreCategoryBean>> getCategoryList(@t(a = "channel") String channel, @t(a = "seq") int seq);

    @f(a = "/system/ranklist/listall")
    f_2<HttpResultBean<BookStoreCategoryBean>> getRankList(@t(a = "channel") String channel, @t(a = "type") String type, @t(a = "seq") int seq);

    /**
     * start and size select one page of the filtered results.
     */
    @f(a = "/system/search/condition-query")
    f_2<HttpResultBean<List<ConditionQueryBean>>> getConditionQuery(@t(a = "endStatus") String endStatus
            ,@t(a = "payType") String payType
            ,@t(a = "categoryId") long categoryId
            ,@t(a = "sortCondition") String sortCondition
            ,@t(a = "wordCondition") String wordCondition
            ,@t(a = "start") int start, @t(a = "size") int size);

    @f(a = "/system/second-level-category/list")
    f_2<HttpResultBean<List<FilterBean>>> getListSecondLevel(@t(a = "id") long id);
}
