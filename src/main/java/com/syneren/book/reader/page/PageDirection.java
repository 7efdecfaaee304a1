package com.syneren.book.reader.page;

/**
 * The page after the one shown, the one before it, or the one shown.
 */
public enum PageDirection {
    NEXT,
    PREVIOUS,
    CURRENT
}
