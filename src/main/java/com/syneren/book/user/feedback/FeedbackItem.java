package com.syneren.book.user.feedback;

import com.syneren.book.base.ui.AdapterItem;

/**
 * One feedback the user sent; createTime is in milliseconds.
 */
public class FeedbackItem implements AdapterItem {
    public String content;
    public long createTime;

    public FeedbackItem(String content, long createTime) {
        this.content = content;
        this.createTime = createTime;
    }
}
