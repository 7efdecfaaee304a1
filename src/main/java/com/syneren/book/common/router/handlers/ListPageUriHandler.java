/*
 * Routes /list_page to PageListActivity, handing over the complete URI string instead of
 * individual parameters.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.book.book.homepage.PageListActivity;
import com.syneren.book.common.router.UriHandler;

public class ListPageUriHandler implements UriHandler {

    @Override
    public void handle(Context context, Uri data) {
        PageListActivity.start(context, data.toString());
    }

    @Override
    public String getPath() {
        return "/list_page";
    }
}
