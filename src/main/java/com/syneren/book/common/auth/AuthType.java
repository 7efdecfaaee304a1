/*
 * Lists the login methods, each with the grant type sent to the server. Methods that can be bound
 * also carry a bind user type plus color, icon and string resources for their bind and login
 * buttons. The full constructor sets mBind to true, so WX and PHONE can bind. GUEST is built with
 * the one-argument constructor, which leaves every resource id at 0 and the bind type null.
 */
package com.syneren.book.common.auth;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.StringRes;

import net.hzread.book.R;

@Keep
public enum AuthType {
    WX("wx_auth_code", "wx", R.color.login_bg_wechat, R.drawable.ic_wechat_white,
            R.string.bind_wechat, R.string.login_wechat),

    PHONE("phone_auth_code", "phone", R.color.login_bg_phone, R.drawable.ic_phone_white,
            R.string.bind_phone, R.string.login_phone),

    /**
     * Has only a grant type. GUEST is not registered with an authority in AuthHelper, so authorize
     * fails for it.
     */
    GUEST("guest");

    String mGrantType;
    String mBindUserType;

    @ColorRes
    int mBindBgColor;

    @DrawableRes
    int mBindIcon;

    @StringRes
    int mBindName;

    @StringRes
    int mLoginName;

    boolean mBind;//是否可以绑定

    AuthType(String grantType) {
        this.mGrantType = grantType;
    }

    AuthType(String grantType, String bindUserType, @ColorRes int bindBgColor, @DrawableRes int bindIcon, @StringRes int bindName, @StringRes int loginName) {
        this.mGrantType = grantType;
        this.mBindUserType = bindUserType;
        this.mBindBgColor = bindBgColor;
        this.mBindIcon = bindIcon;
        this.mBindName = bindName;
        this.mLoginName = loginName;
        this.mBind = true;
    }

    public int getBindBgColor() {
        return mBindBgColor;
    }

    public int getBindIcon() {
        return mBindIcon;
    }

    public int getBindName() {
        return mBindName;
    }

    public int getLoginName() {
        return mLoginName;
    }

    public boolean isBind() {
        return mBind;
    }

    public String getGrantType() {
        return mGrantType;
    }

    public String getBindUserType() {
        return mBindUserType;
    }

    /**
     * Returns the same value as isBind.
     */
    public boolean canBind() {
        return mBind;
    }

}
