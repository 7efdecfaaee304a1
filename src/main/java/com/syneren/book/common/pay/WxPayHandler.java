package com.syneren.book.common.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syneren.android.log.Logger;

/**
 * Singleton so WxPayActivity and the response callback reach the same resultBlocker.
 */
public class WxPayHandler implements PayHandler<WxPayParams>, com.tencent.a.a.f.b_2 {
    private static final WxPayHandler instance = new WxPayHandler();

    public static WxPayHandler getInstance() {
        return instance;
    }

    private WxPayHandler() {
    }

    private String appId;

    /**
     * Must be set before sendPayRequest or handleIntent, since both create the API object with it.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    private BlockingResult<PayException, Boolean> resultBlocker = new BlockingResult<>();

    /**
     * Blocks the calling thread until a response or a cancel. Every failure becomes the cause of a
     * new PayException: an interrupt, a collected context, or a PayException from the blocker.
     * Never returns false.
     */
    @Override
    public boolean pay(Activity activity, final WxPayParams params) throws PayException {
        try {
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
        com.tencent.a.a.e.a_2 req = new com.tencent.a.a.e.a_2();
        req.c = wxParams.getAppId();
        req.d = wxParams.getPartnerId();
        req.e = wxParams.getPrepayId();
        req.f = wxParams.getNonceStr();
        req.g = wxParams.getTimeStamp();
        req.h = wxParams.getPackageValue();
        req.i = wxParams.getSign();
        req.j = wxParams.getExtData();

        // The API object uses the appId set through setAppId; the request's own app id comes from
        // wxParams.
        com.tencent.a.a.f.a_2 api = com.tencent.a.a.f.d_2.a(activity, appId);
        api.a(appId);
        api.a(req);
    }

    void cancel() {
        resultBlocker.setErrorIfAbsent(new PayException("cancel"));
    }

    void handleIntent(Activity activity, Intent intent) {
        com.tencent.a.a.f.a_2 api = com.tencent.a.a.f.d_2.a(activity, appId);
        api.a(intent, this);
    }

    @Override
    public String getName() {
        return "WxPayHandler";
    }

    @Override
    public void a(com.tencent.a.a.b.a_2 req) {
    }

    /**
     * A value of 0 resolves with true, and -2 cancels unless an outcome is already set. Anything
     * else fails with b, or with a when b is empty; for example, -1 with an empty b gives "-1". A
     * null response fails with an empty message.
     */
    @Override
    public void a(com.tencent.a.a.b.b_2 respBo) {
        Logger.log("WxPayHandler", "onResp: baseResp = " + respBo);
        if (respBo != null && respBo.a == 0) {
            resultBlocker.setResult(true);

        } else if (respBo != null && respBo.a == -2) {
            resultBlocker.setErrorIfAbsent(new PayException("cancel"));

        } else {
            String err = "";
            if (respBo != null) {
                err = TextUtils.isEmpty(respBo.b) ? String.valueOf(respBo.a): respBo.b;
            }
            resultBlocker.setError(new PayException(err));
        }
    }
}
