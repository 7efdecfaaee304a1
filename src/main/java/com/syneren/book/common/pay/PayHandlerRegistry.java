/*
 * Singleton table from handler name to PayHandler. pay looks the handler up by name and calls it,
 * throwing PayException when none is registered. Because pay is synchronized, only one payment
 * runs at a time, and since WxPayHandler.pay blocks until its outcome arrives, later callers queue
 * behind it.
 */
package com.syneren.book.common.pay;

import android.app.Activity;

import com.syneren.android.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class PayHandlerRegistry {
    private static final PayHandlerRegistry instance = new PayHandlerRegistry();

    public static PayHandlerRegistry getInstance() {
        return instance;
    }

    private PayHandlerRegistry() {
    }

    private Map<String, PayHandler> handlers = new HashMap<>();

    public void register(PayHandler payHandler) {
        // A second handler with the same name replaces the first.
        handlers.put(payHandler.getName(), payHandler);
    }

    public synchronized boolean pay(Activity activity, String payType, PayParams payParams) throws PayException{
        Logger.log("PayManager", "pay() called with: activity = [" + activity + "], payType = [" + payType + "], payParams = [" + payParams + "]");
        PayHandler payHandler = handlers.get(payType);
        if (payHandler == null) {
            throw new PayException("payHandler == null");
        }
        // The call goes through a raw type, so params of the wrong class surface as
        // ClassCastException inside the handler's pay.
        return payHandler.pay(activity, payParams);
    }
}
