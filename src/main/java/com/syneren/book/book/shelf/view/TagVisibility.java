/*
 * Two visibility states, GONE and VISIBLE, as a plain enum.
 */
package com.syneren.book.book.shelf.view;

public enum TagVisibility {
    GONE,
    VISIBLE
}
