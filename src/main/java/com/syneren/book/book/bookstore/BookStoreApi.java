/*
 * Retrofit interface for the book-store HTTP endpoints; every response is wrapped in
 * HttpResultBean. BookStoreFragment obtains it through ServiceFactory. Each method but
 * getBookStoreTabs returns an Observable, so the request runs only when a caller subscribes and
 * picks the thread.
 */
package com.syneren.book.book.bookstore;

import io.reactivex.Observable;

import com.syneren.book.book.bookstore.filter.ConditionQueryBean;
import com.syneren.book.book.bookstore.filter.FilterBean;
import com.syneren.book.book.homepage.HomePageBean;
import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

@ApiService
public interface BookStoreApi {

    /**
     * Category/library data as a BookStoreCategoryBean; seq is sent unchanged as a query
     * parameter.
     */
    @GET("/system/library/get")
    Observable<HttpResultBean<BookStoreCategoryBean>> getCategory(@Query("seq") int seq);

    /**
     * Returns the result itself instead of an Observable, so the request runs when called;
     * BookStoreFragment calls it inside Observable.just(true).map(...) for that reason.
     */
    @GET("/system/library/list")
    HttpResultBean<List<HomePageBean>> getBookStoreTabs(@Query("pageId") long pageId
            , @Query("channel") String channel, @Query("seq") int seq);

    /**
     * Shares BookStoreCategoryBean with getCategory and getRankList, so the three responses are
     * read through the same modules/sidebars fields.
     */
    @GET("/system/category/listall")
    Observable<HttpResultBean<BookStoreCategoryBean>> getCategoryList(@Query("channel") String channel, @Query("seq") int seq);

    @GET("/system/ranklist/listall")
    Observable<HttpResultBean<BookStoreCategoryBean>> getRankList(@Query("channel") String channel, @Query("type") String type, @Query("seq") int seq);

    /**
     * Filters travel as strings plus a long categoryId, while start and size page the result list.
     */
    @GET("/system/search/condition-query")
    Observable<HttpResultBean<List<ConditionQueryBean>>> getConditionQuery(@Query("endStatus") String endStatus
            ,@Query("payType") String payType
            ,@Query("categoryId") long categoryId
            ,@Query("sortCondition") String sortCondition
            ,@Query("wordCondition") String wordCondition
            ,@Query("start") int start, @Query("size") int size);

    /**
     * Second-level filter entries for the given id.
     */
    @GET("/system/second-level-category/list")
    Observable<HttpResultBean<List<FilterBean>>> getListSecondLevel(@Query("id") long id);
}
