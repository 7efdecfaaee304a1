package com.syneren.book.book.catalog;

import com.syneren.network.ServiceBean;

import java.util.List;

/**
 * 书籍目录: the book's chapters in reading order (/system/catalog/list), or only those after a
 * given chapter (/system/catalog/listInc).
 */
@ServiceBean
public class CatalogBean {

    public long bookId;
    public List<ChapterBean> chapters;

    @ServiceBean
    public static class ChapterBean {
        public long chapterId;
        public String name;
        /**
         * The chapter's place in the book, 0 for the first.
         */
        public int index;
        public int wordCount;
        /**
         * In coins; 0 for a free chapter.
         */
        public int price;
        /**
         * Whether the signed-in user has bought the chapter (or the whole book); false for a guest.
         */
        public boolean purchased;
    }
}
