package com.syneren.book.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.syneren.android.util.AppContext;

/**
 * Server addresses and server-set switches. Each value is read from the "api_host" preferences
 * (key: the constant's name) every time, so the setting can point the app at another server at any
 * moment; without a setting a constant has its default. No server address is built in.
 */
public enum ApiHost {

    CBOOK_HOST(""),
    FUSER_HOST(""),
    RECHARGE_TIPS(""),
    BUY_DISABLE_TIPS("该书暂不支持购买"),
    FORCE_REQUEST_PERMISSIONS("false"),
    BIND_ACCOUNT_AWARD_CREDITS_GIFT(""),
    BIND_ACCOUNT_AWARD_CREDITS_GIFT_PHONE(""),
    BIND_ACCOUNT_AWARD_CREDITS_GIFT_WX("");

    public static final String PREFS_NAME = "api_host";

    private final String defaultValue;

    ApiHost(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getString() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(name(), defaultValue);
    }

    public String getUrl() {
        return getString();
    }

    public String getValue() {
        return getString();
    }

    public int getInt(int defaultInt) {
        String value = getString();
        if (TextUtils.isEmpty(value)) {
            return defaultInt;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultInt;
        }
    }

    public boolean isEnabled() {
        return Boolean.parseBoolean(getString());
    }
}
