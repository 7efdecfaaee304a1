/*
 * One entry in the feedback image strip; the no-argument form, with a null url, serves as the
 * empty add slot.
 */
package com.syneren.book.user.feedback;

import com.syneren.network.ServiceBean;

@ServiceBean
public class ImageBean {
    String url;

    public ImageBean() {
    }

    public ImageBean(String url) {
        this.url = url;
    }
}
