/*
 * Routes /catalog to the chapter list of a book, built from the bookId, bookName and chapterId
 * parameters.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.android.util.DiscountUtils;
import com.syneren.book.book.catalog.CatalogActivity;
import com.syneren.book.common.router.UriHandler;

public class CatalogUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        long bookId = DiscountUtils.parseLong(data.getQueryParameter("bookId"), 0);
        String bookName = data.getQueryParameter("bookName");
        // -1 is the fallback argument for chapterId and 0 for bookId. The trailing 0 and 3 are
        // passed to CatalogActivity unchanged.
        long chapterId = DiscountUtils.parseLong(data.getQueryParameter("chapterId"), -1);
        CatalogActivity.start(context, bookId, bookName, chapterId, 0, 3);
    }

    @Override
    public String getPath() {
        return "/catalog";
    }
}
