/*
 * Routes /page_pay to the payment DialogActivity. It parses amount, credits, gift credits, plan
 * id, package id and a bind-account flag from the query.
 */
package com.syneren.book.common.router.handlers;

import android.content.Context;
import android.net.Uri;

import com.syneren.android.log.Logger;
import com.syneren.book.common.router.UriHandler;
import com.syneren.book.user.recharge.DialogActivity;

public class PagePayUriHandler implements UriHandler {

    @Override
    public void handle(Context context, Uri data) {
        String amountStr = data.getQueryParameter("payAmount");
        String coinStr = data.getQueryParameter("credits");
        String presentStr = data.getQueryParameter("creditsGift");
        String idStr = data.getQueryParameter("packageId");
        String dropId = data.getQueryParameter("rechargePlanId");
        String showBindStr = data.getQueryParameter("bindAccount");

        int amount = 0;
        int coin = 0;
        int present = 0;
        long id = 0;
        long dropIdL = 0;
        boolean showBind = false;
        // All parses share one try block in this order, so the first failure leaves that value and
        // every later one at its default. An absent parameter also fails, since valueOf(null)
        // throws. For example, with credits missing, amount is parsed, but gift, plan id and
        // package id stay 0 and showBind stays false.
        try {
            amount = Integer.valueOf(amountStr);
            coin = Integer.valueOf(coinStr);
            present=Integer.valueOf(presentStr);
            dropIdL=Long.valueOf(dropId);
            id=Long.valueOf(idStr);
            // Once this line is reached, any value other than "false" in any letter case turns the
            // flag on, including an absent parameter.
            showBind = !Boolean.FALSE.toString().equalsIgnoreCase(showBindStr);
        } catch (Exception e) {
            Logger.printException("deal data error ", e);
        }
        DialogActivity.startPay(context, amount,dropIdL,id, coin,present, "",showBind);
    }

    @Override
    public String getPath() {
        return "/page_pay";
    }
}
