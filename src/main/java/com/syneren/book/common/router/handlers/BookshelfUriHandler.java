/*
 * Routes /bookshelf to MainActivity's bookshelf page without reading any query parameter.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.book.MainActivity;
import com.syneren.book.common.router.UriHandler;

public class BookshelfUriHandler implements UriHandler {

    @Override
    public void handle(Context context, Uri data) {
        MainActivity.startBookShelf(context);
    }

    @Override
    public String getPath() {
        return "/bookshelf";
    }
}
