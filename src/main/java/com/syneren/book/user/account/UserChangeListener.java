/*
 * Receives the new current user, or null after logout.
 */
package com.syneren.book.user.account;

import android.support.annotation.Nullable;

public interface UserChangeListener {

    void onUserChanged(@Nullable User user);	
}
