/*
 * Routes /bookstore to a book store channel in MainActivity, built from the id and channel query
 * parameters.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syneren.android.log.Logger;
import com.syneren.book.MainActivity;
import com.syneren.book.common.router.UriHandler;

public class BookStoreUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        String idStr = data.getQueryParameter("id");
        String channel = data.getQueryParameter("channel");
        // An absent channel becomes an empty string, so startBookStoreChannel is never handed
        // null.
        if (channel == null) {
            channel = "";
        }
        long id = 0;
        // A missing or empty id leaves 0. A non-numeric one such as id=abc is logged and also
        // leaves 0, so the store still opens.
        if (!TextUtils.isEmpty(idStr)) {
            try {
                id = Long.valueOf(idStr);
            } catch (NumberFormatException e) {
                Logger.printException("BookStoreUriHandler", e);
            }
        }
        MainActivity.startBookStoreChannel(context, id, channel);
    }


    @Override
    public String getPath() {
        return "/bookstore";
    }
}
