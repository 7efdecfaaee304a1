/*
 * Routes /search to SearchActivity without reading any query parameter from the URI.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.book.book.search.SearchActivity;
import com.syneren.book.common.router.UriHandler;

public class SearchUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        SearchActivity.start(context);
    }

    @Override
    public String getPath() {
        return "/search";
    }
}
