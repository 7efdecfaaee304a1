/*
 * WeChat channel. pay launches WxPayActivity and blocks the caller on resultBlocker. WxPayActivity
 * then calls sendPayRequest, which builds a PayReq and sends it through the SDK. The reply reaches
 * handleIntent, and the SDK dispatches it to onResp, which sets the outcome and wakes pay. pay
 * must not run on the main thread, because it waits for WxPayActivity, which needs that thread.
 * Both SDK calls create the API with the appId given to setAppId.
 */
package com.syneren.book.common.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syneren.android.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHandler implements PayHandler<WxPayParams>, IWXAPIEventHandler {
    private static final WxPayHandler instance = new WxPayHandler();

    public static WxPayHandler getInstance() {
        return instance;
    }

    private WxPayHandler() {
    }

    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * One blocker is shared by every WeChat payment, and the registry's synchronized pay keeps the
     * rounds from overlapping.
     */
    private BlockingResult<PayException, Boolean> resultBlocker = new BlockingResult<>();

    @Override
    public boolean pay(Activity activity, final WxPayParams params) throws PayException {
        try {
            // The activity is held weakly. If it has been collected, run throws
            // IllegalStateException, which the catch below wraps.
            return resultBlocker.await(new ContextAction(activity) {
                @Override
                protected void onRun(Context context) {
                    WxPayActivity.start(context, params);
                }
            });
        } catch (Exception e) {
            throw new PayException(e);
        }
    }

    void sendPayRequest(Activity activity, WxPayParams wxParams) {
        PayReq req = new PayReq();
        req.appId = wxParams.getAppId();
        req.partnerId = wxParams.getPartnerId();
        req.prepayId = wxParams.getPrepayId();
        req.nonceStr = wxParams.getNonceStr();
        req.timeStamp = wxParams.getTimeStamp();
        req.packageValue = wxParams.getPackageValue();
        req.sign = wxParams.getSign();
        req.extData = wxParams.getExtData();

        // PayReq carries the appId from the params, while the API object is created with this
        // handler's appId field.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        api.sendReq(req);
    }

    void cancel() {
        // Leaves a success or an earlier error intact.
        resultBlocker.setErrorIfAbsent(new PayException("cancel"));
    }

    public void handleIntent(Activity activity, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // The SDK parses the intent and calls onReq or onResp on this handler.
        api.handleIntent(intent, this);
    }

    @Override
    public String getName() {
        return "WxPayHandler";
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * A value of 0 resolves with true, and -2 cancels unless an outcome is already set. Anything
     * else fails with errStr, or with errCode when errStr is empty; for example, -1 with an empty
     * errStr gives "-1". A null response fails with an empty message.
     */
    @Override
    public void onResp(BaseResp respBo) {
        Logger.log("WxPayHandler", "onResp: baseResp = " + respBo);
        if (respBo != null && respBo.errCode == 0) {
            resultBlocker.setResult(true);

        } else if (respBo != null && respBo.errCode == -2) {
            resultBlocker.setErrorIfAbsent(new PayException("cancel"));

        } else {
            String err = "";
            if (respBo != null) {
                err = TextUtils.isEmpty(respBo.errStr) ? String.valueOf(respBo.errCode): respBo.errStr;
            }
            // Unlike the cancel path, this replaces any outcome that is already set.
            resultBlocker.setError(new PayException(err));
        }
    }
}
