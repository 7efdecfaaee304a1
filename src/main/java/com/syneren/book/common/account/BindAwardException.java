/*
 * Thrown when the credit award request after a bind fails; its message is optional.
 */
package com.syneren.book.common.account;

public class BindAwardException extends Exception {
    public BindAwardException() {
    }

    public BindAwardException(String detailMessage) {
        super(detailMessage);
    }
}
