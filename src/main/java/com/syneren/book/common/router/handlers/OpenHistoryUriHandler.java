/*
 * Routes /open_history to TitleActivity with the full URI string, taking the title from the
 * open_history string resource instead of the URI.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.book.book.TitleActivity;
import com.syneren.book.common.router.UriHandler;

import net.hzread.book.R;

public class OpenHistoryUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        TitleActivity.startWithLink(context, context.getString(R.string.open_history), data.toString());
    }

    @Override
    public String getPath() {
        return "/open_history";
    }
}
