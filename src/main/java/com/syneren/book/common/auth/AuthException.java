/*
 * Checked exception for authorization failures, built from either a message or a wrapped cause.
 */
package com.syneren.book.common.auth;

public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }

    public AuthException(Throwable cause) {
        super(cause);
    }
}
