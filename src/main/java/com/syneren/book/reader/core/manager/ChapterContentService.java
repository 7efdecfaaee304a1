package com.syneren.book.reader.core.manager;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 章节内容
 */
@ApiService
public interface ChapterContentService {

    /**
     * The text of a chapter, from an address that BookApiService.getBookContentUrl gave.
     */
    @GET
    HttpResultBean<String> getContent(@Url String url);
}
