/*
 * Routes /free to MainActivity's free page; no query parameter of the URI is read.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.book.MainActivity;
import com.syneren.book.common.router.UriHandler;

public class FreeUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        MainActivity.startFreePage(context);
    }

    @Override
    public String getPath() {
        return "/free";
    }
}
