/*
 * Plain holder of public fields for one pushed chapter update: ids, a title and content.
 */
package com.syneren.book.base.push.notification;

import com.syneren.network.ServiceBean;

/**
 * 推送的章节更新信息
 */
@ServiceBean
public class PushChapterUpdateBean {
    public long bookId;
    public long chapterId;
    public long inBookIdx;
    public String title;
    public String content;
}
