/*
 * Routes /discountlist to TitleActivity with the title parameter and the full URI string, the same
 * way the /booklist and /condition_query handlers do.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.book.book.TitleActivity;
import com.syneren.book.common.router.UriHandler;

public class DiscountListUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        String title = data.getQueryParameter("title");
        TitleActivity.startWithLink(context, title, data.toString());
    }

    @Override
    public String getPath() {
        return "/discountlist";
    }
}
