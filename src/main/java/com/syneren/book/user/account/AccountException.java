/*
 * Checked exception for account failures, built from either a message or a cause.
 */
package com.syneren.book.user.account;

public class AccountException extends Exception {

    public AccountException(String msg) {
        super(msg);
    }

    public AccountException(Throwable e) {
        super(e);
    }
}
