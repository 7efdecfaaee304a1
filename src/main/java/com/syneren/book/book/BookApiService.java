package com.syneren.book.book;

import io.reactivex.Observable;

import com.syneren.book.book.catalog.CatalogBean;
import com.syneren.book.book.content.ContentUrl;
import com.syneren.book.book.detail.BookDetailChargeBean;
import com.syneren.book.book.homepage.HomePageBean;
import com.syneren.book.book.homepage.booklist.BookListBean;
import com.syneren.book.book.search.HotwordBean;
import com.syneren.book.book.shelf.recommend.BookShelfRecommendBean;
import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

/**
 * 书籍相关的网络请求接口
 */
@ApiService
public interface BookApiService {

    /**
     * 查询目录
     */
    @GET("/system/catalog/list")
    HttpResultBean<CatalogBean> getBookCatalog(@Query("bookId") long bookId);

    /**
     * 查询部分目录, 增量更新
     *
     * @param bookId        bookId
     * @param curChapterId 当前的章节Id
     */
    @GET("/system/catalog/listInc")
    HttpResultBean<CatalogBean> getBookCatalog(@Query("bookId") long bookId, @Query("curChapterId") long curChapterId);

    /**
     * 批量获取章节内容地址
     *
     * @param uid      用户id
     * @param bookId   书籍Id
     * @param chapters 章节ID列表
     */
    @FormUrlEncoded
    @POST("/user/content-url/list")
    HttpResultBean<List<ContentUrl>> getBookContentUrl(@Header("uid") long uid, @Field("bookId") long bookId,
                                                       @Field("chapterIds") String chapters);


    /**
     * 获取书籍详情
     *
     * @param id 书籍的Id
     */
    @GET("/system/book/detail")
    HttpResultBean<BookDetailChargeBean> getBookDetailCharge(@Query("bookId") long id);


    /**
     * 查询书单
     *
     * @param bookListId bookListId
     * @param seq        seq
     */
    @GET("/system/booklist/list")
    Observable<HttpResultBean<List<BookListBean>>> getBookList(@Query("booklistId") long bookListId, @Query("seq") int seq);

    /**
     * 查询书架推荐
     */
    @GET("/user/bookshelf/feature")
    Observable<HttpResultBean<BookShelfRecommendBean>> getBookShelfRecommend();

    /**
     * 查询 特价专区，
     *
     * @param discountListId id
     * @param seq            seq
     */
    @GET("/system/discountlist/list")
    Observable<HttpResultBean<List<BookListBean>>> getDiscountList(@Query("discountlistId") long discountListId, @Query("seq") int seq);

    /**
     * 查询免费专区，
     *
     * @param freePageId id
     * @param seq        seq
     */
    @GET("/system/freepage/list")
    Observable<HttpResultBean<List<HomePageBean>>> getFreePage(@Query("pageId") long freePageId, @Query("seq") int seq);


    /**
     * 查询猜你喜欢
     */
    @GET("user/books/guest-you-like")
    Observable<HttpResultBean<List<BookListBean>>> getGuestYouLike(@Query("bookId") long bookId,
                                                            @Query("size") int size,
                                                            @Query("seq") int seq);

    /**
     * 首页专区列表
     *
     * @param homePageId id
     * @param seq        seq
     */
    @GET("/system/homepage/list")
    Observable<HttpResultBean<List<HomePageBean>>> getHomePage(@Query("pageId") long homePageId, @Query("seq") int seq);


    /**
     * 查询专区列表
     *
     * @param pageId   pageId
     * @param pageType pageType
     * @param seq      seq
     */
    @GET("/system/page/list")
    Observable<HttpResultBean<List<HomePageBean>>> getPageList(@Query("pageId") long pageId, @Query("pageType") String pageType, @Query("seq") int seq);


    /**
     * 查询同作者的其他书
     */

    @GET("/system/books/same-author")
    Observable<HttpResultBean<List<BookListBean>>> getSameAuthor(@Query("bookId") long bookId,
                                                          @Query("size") int size,
                                                          @Query("seq") int seq);

    /**
     * 根据关键字搜索书籍
     *
     * @param key   关键字
     * @param start 起始
     * @param count 返回数量
     */
    @GET("/system/search/keyword")
    Observable<HttpResultBean<List<BookListBean>>> getSearch(@Query("keyword") String key,
                                                      @Query("start") int start,
                                                      @Query("size") int count);

    /**
     * 获取热词
     *
     * @param size 查询数量
     * @param seq  seq
     */
    @GET("system/search/hotword")
    Observable<HttpResultBean<List<HotwordBean>>> getSearchHotword(@Query("size") int size, @Query("seq") int seq);

    /**
     * 查询匹配的提示词
     *
     * @param word 查询词
     * @param size 查询最大值
     */
    @GET("system/search/suggest")
    Observable<HttpResultBean<List<HotwordBean>>> getSearchSuggest(@Query("word") String word, @Query("size") int size);

}
