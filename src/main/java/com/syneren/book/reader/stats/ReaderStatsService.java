package com.syneren.book.reader.stats;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 阅读统计上报
 */
@ApiService
public interface ReaderStatsService {

    /**
     * 上报章节阅读记录
     *
     * @param body JSON array of ReadHistory
     */
    @POST("/user/read-history/upload")
    HttpResultBean<Object> uploadReadDetail(@Body RequestBody body);
}
