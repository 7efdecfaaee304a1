/*
 * Routes /bind_account to the account-binding screen, ignoring all query parameters.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.book.common.charge.FirstChargeTipBindAccountActivity;
import com.syneren.book.common.router.UriHandler;

public class BindAccountUriHandler implements UriHandler {
    @Override
    public void handle(Context context, Uri data) {
        FirstChargeTipBindAccountActivity.launch(context);
    }

    @Override
    public String getPath() {
        return "/bind_account";
    }
}
