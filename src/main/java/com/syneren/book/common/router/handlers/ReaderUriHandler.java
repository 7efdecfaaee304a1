/*
 * Routes /reader to ReaderActivity, opening either a file path or a book chapter, in both cases
 * with the fixed value 6.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syneren.android.util.DiscountUtils;
import com.syneren.book.common.router.UriHandler;
import com.syneren.book.reader.ReaderActivity;

public class ReaderUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        String path = data.getQueryParameter("path");
        // A non-empty path parameter wins, and bookId and chapterId are then never read.
        if (!TextUtils.isEmpty(path)) {
            ReaderActivity.startWithPath(context, path, 6);
            return;
        }

        // Without a path, -1 and 0 are the fallback arguments for a missing or unparsable
        // chapterId and bookId.
        long chapterId = DiscountUtils.parseLong(data.getQueryParameter("chapterId"), -1);
        long bookId = DiscountUtils.parseLong(data.getQueryParameter("bookId"), 0);
        ReaderActivity.start(
                context,
                bookId,
                chapterId,
                6);
    }

    @Override
    public String getPath() {
        return "/reader";
    }
}
