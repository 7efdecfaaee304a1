package com.syneren.book.reader.exception;

/**
 * A book that could not be opened: its catalog, details or file could not be read.
 */
public class BookOpenException extends Exception {

    public BookOpenException(String message) {
        super(message);
    }

    public BookOpenException(Throwable cause) {
        super(cause);
    }

    public BookOpenException(String message, Throwable cause) {
        super(message, cause);
    }
}
