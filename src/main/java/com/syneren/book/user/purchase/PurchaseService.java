package com.syneren.book.user.purchase;

import io.reactivex.Observable;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

/**
 * Chapter and book purchases with coins, for the signed-in user.
 */
@ApiService
public interface PurchaseService {

    /**
     * 购买章节. chapterIds are joined with ","; price is the price the user was shown. With
     * wholeBook the whole book is bought and chapterIds are not read.
     */
    @Headers("requires_user: true")
    @FormUrlEncoded
    @POST("/user/chapter/buy")
    HttpResultBean<PurchaseResult> buyChapters(@Field("bookId") long bookId,
            @Field("chapterIds") String chapterIds,
            @Field("price") int price,
            @Field("wholeBook") boolean wholeBook);

    /**
     * 查询书籍的购买情况
     */
    @Headers("requires_user: true")
    @GET("/user/book/purchase")
    HttpResultBean<PurchaseInfo> getPurchaseInfo(@Query("bookId") long bookId);

    /**
     * 已购买的书籍, newest purchase first
     */
    @GET("/user/purchased-book/list")
    Observable<HttpResultBean<List<PurchasedBookBean>>> getPurchasedBooks(@Query("start") int start,
            @Query("size") int size);
}
