/*
 * Routes /coin_recharge_full_screen to CoinRechargeActivity with the title parameter and the fixed
 * value 5.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.book.common.router.UriHandler;
import com.syneren.book.reader.purchase.CoinRechargeActivity;

public class CoinRechargeFullScreenUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        String title="";
        // If the lookup throws, title keeps its empty default; if the parameter is merely absent,
        // title becomes null.
        try {
            title = data.getQueryParameter("title");
        } catch (Exception e) {
        }
        CoinRechargeActivity.start(context,title,5);
    }

    @Override
    public String getPath() {
        return "/coin_recharge_full_screen";
    }
}
