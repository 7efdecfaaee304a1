package com.syneren.book.user.purchase;

/**
 * A purchase or recharge that did not reach an answer, or that the server refused outright.
 * Unchecked, so the callers' Rx functions can let it through to their error handlers.
 */
public class PurchaseException extends RuntimeException {
    public PurchaseException(String message) {
        super(message);
    }

    public PurchaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
