/*
 * Routes /bookdetail to the book detail screen using the bookId parameter, and tags the launch
 * with this class's simple name.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.android.util.DiscountUtils;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.common.router.UriHandler;

public class BookDetailUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        // 0 is the fallback argument for a missing or unparsable bookId.
        long bookId = DiscountUtils.parseLong(data.getQueryParameter("bookId"), 0);
        BookDetailActivity.start(context, bookId, BookDetailUriHandler.class.getSimpleName());
    }

    @Override
    public String getPath() {
        return "/bookdetail";
    }
}
