/*
 * Thrown when binding fails. An empty message makes the activity show its default text.
 */
package com.syneren.book.common.account;

public class BindException extends Exception{

    public BindException(String detailMessage) {
        super(detailMessage);
    }
}
