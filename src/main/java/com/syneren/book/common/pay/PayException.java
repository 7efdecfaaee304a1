/*
 * Checked failure for payment calls, built from either a message or a cause.
 */
package com.syneren.book.common.pay;

public class PayException extends Exception {
    public PayException(String message) {
        super(message);
    }

    public PayException(Throwable t) {
        super(t);
    }
}
