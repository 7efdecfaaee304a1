/*
 * Gets a WeChat grant code by blocking the calling thread while the WeChat flow runs elsewhere.
 * authorize starts WxAuthActivity through a BlockHandler, and the activity sends the SDK request.
 * The response comes in through handleIntent to onResp, which stores the code or an error and
 * wakes the waiting thread. setAppId must be called before any request is sent.
 */
package com.syneren.book.common.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syneren.android.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lombok.SneakyThrows;

public class WxAuthority implements Authority, IWXAPIEventHandler {

    private static final WxAuthority instance = new WxAuthority();

    private String appId;
    private BlockHandler<AuthException, String> pendingResult = new BlockHandler<>();

    public static WxAuthority getInstance() {
        return instance;
    }

    private WxAuthority() {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @SneakyThrows
    @Override
    public String authorize(Activity activity) {
        Logger.debug("WxAuthority", "authorize() called with: activity = [" + activity + "]");
        try {
            // Blocks in handle until onResp or cancel releases it; the activity is held only
            // weakly during the wait.
            return pendingResult.handle(new ContextCallback(activity) {
                @Override
                public void onContextAvailable(Context context) {
                    WxAuthActivity.start(context);
                }
            });
        } catch (Exception e) {
            // Both an AuthException delivered to the handler and the IllegalStateException from a
            // collected context are wrapped once more here.
            throw new AuthException(e);
        }
    }

    void sendAuthRequest(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        api.sendReq(req);
    }

    void cancel() {
        pendingResult.setErrorIfAbsent(new AuthException("cancel"));
    }

    public void handleIntent(Activity activity, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.debug("WxAuthority", "onResp() called with: resp = [" + resp + "]");
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp wxResp = (SendAuth.Resp) resp;
            int errCode = wxResp.errCode;
            // A nonzero SDK error code becomes the exception message; for example, errCode -2
            // gives the message "-2".
            if (errCode != 0) {
                pendingResult.setError(new AuthException(String.valueOf(errCode)));
            } else {
                String grantCode = wxResp.code;
                pendingResult.setValue(grantCode);
            }
        } else {
            // Any other response type also ends the wait, with the response's string form as the
            // message.
            pendingResult.setError(new AuthException("resp = " + resp));
        }
    }

    @Override
    public String getName() {
        return "WxAuthority";
    }
}
