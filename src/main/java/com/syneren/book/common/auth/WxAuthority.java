package com.syneren.book.common.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syneren.android.log.Logger;

import lombok.SneakyThrows;

public class WxAuthority implements Authority, com.tencent.a.a.f.b_2 {

    private static final WxAuthority instance = new WxAuthority();

    /**
     * appId must be set before authorize, since sendAuthRequest and handleIntent both use it.
     */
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
            // Blocks until the response handler or cancel() completes pendingResult. Only the
            // first waiting caller starts WxAuthActivity.
            return pendingResult.handle(new ContextCallback(activity) {
                @Override
                public void onContextAvailable(Context context) {
                    WxAuthActivity.start(context);
                }
            });
        } catch (Exception e) {
            // Any failure, including the cancel error or a response error code, is rethrown
            // wrapped in a new AuthException.
            throw new AuthException(e);
        }
    }

    void sendAuthRequest(Activity activity) {
        com.tencent.a.a.d.c_2.a_2 req = new com.tencent.a.a.d.c_2.a_2();
        req.c = "snsapi_userinfo";
        req.d = "none";
        com.tencent.a.a.f.a_2 api = com.tencent.a.a.f.d_2.a(activity, appId);
        api.a(appId);
        api.a(req);
    }

    void cancel() {
        pendingResult.setErrorIfAbsent(new AuthException("cancel"));
    }

    void handleIntent(Activity activity, Intent intent) {
        com.tencent.a.a.f.a_2 api = com.tencent.a.a.f.d_2.a(activity, appId);
        api.a(intent, this);
    }

    /**
     * Requests are ignored; only responses complete pendingResult.
     */
    @Override
    public void a(com.tencent.a.a.b.a_2 req) {
    }

    @Override
    public void a(com.tencent.a.a.b.b_2 resp) {
        Logger.debug("WxAuthority", "onResp() called with: resp = [" + resp + "]");
        if (resp instanceof com.tencent.a.a.d.c_2.b_2) {
            com.tencent.a.a.d.c_2.b_2 wxResp = (com.tencent.a.a.d.c_2.b_2) resp;
            int errCode = wxResp.a;
            // A non-zero code fails the wait with the code as its message; zero delivers the grant
            // code.
            if (errCode != 0) {
                pendingResult.setError(new AuthException(String.valueOf(errCode)));
            } else {
                String grantCode = wxResp.e;
                pendingResult.setValue(grantCode);
            }
        } else {
            // Any other response type still ends the wait, so the caller is not left blocked.
            pendingResult.setError(new AuthException("resp = " + resp));
        }
    }

    @Override
    public String getName() {
        return "WxAuthority";
    }
}
