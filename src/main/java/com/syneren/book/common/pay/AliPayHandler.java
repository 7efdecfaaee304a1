/*
 * Alipay channel: passes the order string to the SDK's PayTask.payV2 and reads the returned status
 * map. pay returns true only when resultStatus is "9000". Any other status throws a PayException
 * carrying that status and the memo. payV2 waits for the user to finish, so pay has to run off the
 * main thread.
 */
package com.syneren.book.common.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.syneren.android.log.Logger;

import java.util.Map;

public class AliPayHandler implements PayHandler<AliPayParams> {

    @Override
    public boolean pay(Activity activity, AliPayParams aliPayParams) throws PayException {
        Logger.log("AliPayHandler", "handlePay() called with: activity = [" + activity + "], aliPayParams = [" + aliPayParams + "]");

        PayTask alipay = new PayTask(activity);
        // The second argument asks the SDK to show its loading indicator.
        Map<String, String> result = alipay.payV2(aliPayParams.getOrderInfo(), true);
        if (result == null) {
            throw new PayException("result == null");
        }

        String resultStatus = result.get("resultStatus");
        // TextUtils.equals is null-safe, so a missing resultStatus also fails, producing
        // "resultStatus = null".
        if (!TextUtils.equals(resultStatus, "9000")) {
            String memo = result.get("memo");
            throw new PayException("resultStatus = " + resultStatus + ", memo = " + memo);
        }

        return true;
    }

    @Override
    public String getName() {
        return "AliPayHandler";
    }
}
