/*
 * Callback notified when a login fails or is cancelled.
 */
package com.syneren.book.user.account;

public interface LoginCallback {

    void onFailed();

    void onCancel();
}
