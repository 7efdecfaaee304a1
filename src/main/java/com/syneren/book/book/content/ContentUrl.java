package com.syneren.book.book.content;

import com.syneren.network.ServiceBean;

/**
 * 章节内容地址: where to fetch the text of a chapter the user may read.
 */
@ServiceBean
public class ContentUrl {

    public long chapterId;
    public String url;
}
