/*
 * Routes /ranklist to a book store channel through MainActivity.openBookStoreChannel, using the
 * channel and pageId parameters.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.android.log.Logger;
import com.syneren.book.MainActivity;
import com.syneren.book.common.router.UriHandler;

public class RankListUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        String channel = data.getQueryParameter("channel");
        String pageIdStr = data.getQueryParameter("pageId");
        long pageId = 0;
        // A missing or non-numeric pageId throws NumberFormatException here, which is logged and
        // leaves pageId at 0.
        try {
            pageId = Long.valueOf(pageIdStr);
        } catch (NumberFormatException e) {
            Logger.printException("pageIdStr = " + pageIdStr, e);
        }
        // Unlike the /bookstore handler, channel is passed on as it is and may be null.
        MainActivity.openBookStoreChannel(context, pageId, channel);
    }

    @Override
    public String getPath() {
        return "/ranklist";
    }
}
