/*
 * Response model shared by the category, library and rank-list calls: a list of modules, each with
 * a type and its items, plus sidebar entries. All fields are public and mutable, and nested
 * classes mirror the JSON nesting.
 */
package com.syneren.book.book.bookstore;

import com.syneren.network.ServiceBean;

import java.util.List;

@ServiceBean
public class BookStoreCategoryBean {
    /**
     * Each module groups its items under one type string.
     */
    public List<ModulesBean> modules;
    public List<SidebarsBean> sidebars;

    @ServiceBean
    public static class SidebarsBean {
        public String linkUrl;
        public String name;
        /**
         * Plain boolean, so it stays false when the payload leaves it out.
         */
        public boolean picked;
    }

    @ServiceBean
    public static class ModulesBean {
        public String type;
        public List<ItemsBean> items;

        /**
         * One item type carries both book fields (bookId, author, endStatus) and link fields
         * (linkUrl, imgUrl, channel), so which ones are filled depends on the module.
         */
        @ServiceBean
        public static class ItemsBean {
            public String title;
            public String coverUrl;
            public String shortDesc;
            public long bookId;
            public String linkUrl;
            public int id;
            public int pid;
            public String name;
            public String channel;
            public String imgUrl;
            public String endStatus;
            public String author;
            public String mark;
        }
    }
}
