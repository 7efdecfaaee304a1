package com.syneren.book.view.recommenddialog;

import com.syneren.network.ServiceBean;

/**
 * A recommendation the server offers to show on the main screen: a title, an image and the link it
 * opens.
 */
@ServiceBean
public class RecommendDialogBean {
    public long id;
    public String title;
    public String imageUrl;
    public String linkUrl;
}
