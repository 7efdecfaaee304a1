/*
 * Gets grant codes from login providers and refreshes tokens. The constructor registers the WeChat
 * and phone authorities: it records each AuthType's authority name here and hands the authority
 * itself to AuthorityManager. authorize then maps the type to that name and delegates, passing the
 * activity PageRouter reports as current. refreshToken posts the stored client id to the user
 * host, so setClientId must be called before it.
 */
package com.syneren.book.common.auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.WorkerThread;

import com.syneren.android.log.Logger;
import com.syneren.book.app.PageRouter;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.user.account.phone.PhoneAuthority;
import com.syneren.network.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class AuthHelper {

    private static final AuthHelper instance = new AuthHelper();

    private String clientId;
    /**
     * Maps each AuthType to the name its authority reports. Types never registered, such as GUEST,
     * map to null, which AuthorityManager rejects with an AuthException.
     */
    private Map<AuthType, String> authorityNames = new HashMap<>();

    public static AuthHelper getInstance() {
        return instance;
    }

    private AuthHelper() {
        registerAuthority(AuthType.WX, WxAuthority.getInstance());
        registerAuthority(AuthType.PHONE, PhoneAuthority.getInstance());
    }

    /**
     * 注册认证实现
     */
    public void registerAuthority(AuthType authType, Authority authority) {
        // Both steps key on getName, so the name stored here is the same key AuthorityManager
        // registers under.
        authorityNames.put(authType, authority.getName());
        AuthorityManager.getInstance().register(authority);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * 使用指定的AuthType进行验证
     *
     * @return grantCode
     */
    @WorkerThread
    public String authorize(AuthType authType) throws AuthException {
        Logger.debug("AuthHelper", "authorize: authType = " + authType);
        Activity activity = PageRouter.getInstance().getCurrentActivity();
        if (activity == null) {
            throw new AuthException("currentActivity == null");
        }
        String authorityName = authorityNames.get(authType);
        return AuthorityManager.getInstance().authorize(activity, authorityName);
    }

    /**
     * 获取最新的refresh_token
     *
     * @param grantCode 当前的refresh_token
     */
    public AuthEntity refreshToken(String grantCode) {
        return ServiceFactory.getInstance().create(AuthService.class)
                .refreshToken(ApiHost.FUSER_HOST.getUrl() , "refresh_token", clientId, grantCode)
                .getValue();
    }

    public boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // The lookup succeeds only when the package is installed; NameNotFoundException means
            // it is absent.
            pm.getApplicationInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
