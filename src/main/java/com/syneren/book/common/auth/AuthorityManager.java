/*
 * Registry of authorities keyed by the names they report. Registering a second authority with the
 * same name replaces the first.
 */
package com.syneren.book.common.auth;

import android.app.Activity;

import com.syneren.android.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class AuthorityManager {

    private static final AuthorityManager instance = new AuthorityManager();
    private Map<String, Authority> authorities = new HashMap<>();

    private AuthorityManager() {
    }

    public static AuthorityManager getInstance() {
        return instance;
    }

    public void register(Authority authority) {
        authorities.put(authority.getName(), authority);
    }

    /**
     * Synchronized, so only one authorization through this manager runs at a time, even while it
     * blocks. A null or unknown name throws instead of reaching an authority.
     */
    public synchronized String authorize(Activity activity, String authorityName) throws AuthException {
        Logger.debug("AuthorityManager", "authorize: authorityName = " + authorityName);
        Authority authority = authorities.get(authorityName);
        if (authority == null) {
            throw new AuthException("authority == null");
        }
        return authority.authorize(activity);
    }
}
