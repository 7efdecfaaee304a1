/*
 * Checked exception that carries a numeric code alongside its message.
 */
package com.syneren.book.book;

public class BookException extends Exception {
    private int code;

    public BookException(int code, String msg)
    {
        super(msg);
        this.code = code;
    }
}
