/*
 * Retrofit interface that reports one behavior to the server as the behavior query parameter; the
 * four constants are behavior values for that parameter.
 */
package com.syneren.book.user.tag;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

@ApiService
public interface UserTagService {

    String BEHAVIOR_ONLINE_READ = "online_read";
    String BEHAVIOR_ONLINE_SEARCH = "online_search";
    String BEHAVIOR_LOCAL_READ = "local_read";
    String BEHAVIOR_LOCAL_IMPORT = "local_import";

    @GET("/system/recordUserBehavior")
    HttpResultBean<RecordResult> recordUserBehavior(@Query("behavior") String behavior);


}
