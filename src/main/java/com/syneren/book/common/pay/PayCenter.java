/*
 * Entry point for payments. It maps each PayType to a handler name, turns the server's raw params
 * string into the matching PayParams, and delegates to PayHandlerRegistry with the activity
 * currently on top according to PageRouter. The constructor registers the WeChat singleton and a
 * new AliPayHandler, both in this map and in the registry.
 */
package com.syneren.book.common.pay;

import android.app.Activity;

import com.google.gson.Gson;
import com.syneren.book.app.PageRouter;
import com.syneren.book.user.recharge.OrderBean;

import java.util.HashMap;
import java.util.Map;

public class PayCenter {
    private static final PayCenter instance = new PayCenter();

    public static PayCenter getInstance() {
        return instance;
    }

    private Map<PayType, String> handlerNames = new HashMap<>();
    private Gson gson = new Gson();

    private PayCenter() {
        register(PayType.WX, WxPayHandler.getInstance());
        register(PayType.ALI, new AliPayHandler());
    }

    /**
     * Keys the registry by handler name and this map by type. Registering a type again replaces
     * its name.
     */
    public void register(PayType type, PayHandler payHandler) {
        handlerNames.put(type, payHandler.getName());
        PayHandlerRegistry.getInstance().register(payHandler);
    }

    public boolean pay(PayType type, String params) throws PayException {
        String handlerName = handlerNames.get(type);

        PayParams payParams;
        // ALI passes the string through as order info, and WX parses it as WXQueryBean JSON. A
        // null type throws NullPointerException at the switch.
        switch (type) {
            case ALI:
                payParams = new AliPayParams(params);
                break;

            case WX:
                OrderBean.WXQueryBean queryBean = gson.fromJson(params, OrderBean.WXQueryBean.class);
                // packageX feeds the package value. extData is always "" for orders created here.
                payParams = new WxPayParams(queryBean.appid, queryBean.partnerid, queryBean.prepayid,
                        queryBean.noncestr, queryBean.timestamp, queryBean.packageX, queryBean.sign, "");
                break;

            default:
                // Reached only by a PayType constant that has no case above.
                throw new PayException("不支持该支付类型");
        }

        // Handlers use this activity to start SDK screens: PayTask for Alipay, and WxPayActivity
        // for WeChat.
        Activity activity = PageRouter.getInstance().getCurrentActivity();
        return PayHandlerRegistry.getInstance().pay(activity, handlerName, payParams);
    }
}
