package com.syneren.book.view.recommenddialog;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import io.reactivex.Observable;
import retrofit2.http.GET;

@ApiService
public interface RecommendDialogService {

    /**
     * The recommendation to show now; no value when there is none.
     */
    @GET("/system/recommend-dialog/get")
    Observable<HttpResultBean<RecommendDialogBean>> getRecommendDialog();
}
