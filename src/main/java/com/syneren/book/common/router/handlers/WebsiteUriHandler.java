package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.book.common.router.UriHandler;

public class WebsiteUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        String url = data.getQueryParameter("url");
        String title = data.getQueryParameter("title");
    }

    @Override
    public String getPath() {
        return "/website";
    }
}
