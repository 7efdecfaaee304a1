/*
 * Contract for a login provider: a name used as the registry key and a call that returns a grant
 * code.
 */
package com.syneren.book.common.auth;

import android.app.Activity;

public interface Authority {

    /**
     * 获取认证的名称，作为注册的key
     */
    String getName();

    /**
     * 执行认证
     *
     * @return grant_code
     */
    String authorize(Activity activity);
}
