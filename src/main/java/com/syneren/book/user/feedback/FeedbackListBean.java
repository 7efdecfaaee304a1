/*
 * Data holder for one entry of the feedback list response from FeedbackService.feedbackList.
 */
package com.syneren.book.user.feedback;

import com.syneren.network.ServiceBean;

@ServiceBean
public class FeedbackListBean {
    public String contact;
    public String content;
    public long createTime;
}
