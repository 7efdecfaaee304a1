package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syneren.book.common.router.UriHandler;

public class WebsiteUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        String url = data.getQueryParameter("url");
        String title = data.getQueryParameter("title");
        // The page opens in whatever browser the system offers; it shows its own title.
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public String getPath() {
        return "/website";
    }
}
