/*
 * Retrofit endpoints for the feedback feature: submitting feedback as a form, uploading one image
 * as a multipart part, and paging through earlier feedback; each returns an RxJava Observable of
 * the server's wrapped result.
 */
package com.syneren.book.user.feedback;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.List;

@ApiService
public interface FeedbackService {
    @POST("/user/feedback/add")
    @FormUrlEncoded
    Observable<HttpResultBean<String>> commit(@Field("content") String content, @Field("contact") String contact, @Field("imgs") List<String> imgs);

    @POST("/system/uploadImg.do")
    @Multipart
    Observable<HttpResultBean<String>> uploadImage(@Part MultipartBody.Part file);

    @GET("/user/feedback/list")
    Observable<HttpResultBean<List<FeedbackListBean>>> feedbackList(@Query("start") int start, @Query("size") int count);
}
