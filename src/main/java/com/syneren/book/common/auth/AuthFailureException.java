/*
 * Message-only subtype of AuthException for callers that need to tell this failure apart.
 */
package com.syneren.book.common.auth;

public class AuthFailureException extends AuthException {

    public AuthFailureException(String message) {
        super(message);
    }
}
