package com.syneren.book.book.shelf.recommend;

import com.syneren.network.ServiceBean;

import java.util.List;

/**
 * The shelf recommendation (/user/bookshelf/feature): a title and the books recommended.
 */
@ServiceBean
public class BookShelfRecommendBean {
    public String title;
    public List<RecommendBook> books;
}
