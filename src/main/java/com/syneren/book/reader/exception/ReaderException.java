package com.syneren.book.reader.exception;

/**
 * A failure while loading what the reader shows. The type says how the message reaches the user:
 * TYPE_TOAST as a toast, TYPE_MESSAGE in the page's error view.
 */
public class ReaderException extends Exception {

    public static final int TYPE_TOAST = 1;
    public static final int TYPE_MESSAGE = 2;

    private final int type;

    public ReaderException(int type, String message) {
        super(message);
        this.type = type;
    }

    public ReaderException(int type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
