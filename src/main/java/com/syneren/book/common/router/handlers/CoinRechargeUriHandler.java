/*
 * Routes /coin_recharge to the recharge DialogActivity with the title parameter and the fixed
 * value 0.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.book.common.router.UriHandler;
import com.syneren.book.user.recharge.DialogActivity;

public class CoinRechargeUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        String title="";
        // A throwing lookup keeps the empty default, while an absent parameter yields null.
        try {
            title = data.getQueryParameter("title");
        } catch (Exception e) {
        }
        DialogActivity.start(context,title,0);
    }

    @Override
    public String getPath() {
        return "/coin_recharge";
    }
}
