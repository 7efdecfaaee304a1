package com.syneren.book.reader;

import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.ReadPosition;

/**
 * What the reader's menu and its panels ask of the reading screen.
 */
public interface ReaderControl {

    Book getBook();

    /**
     * Whether the page shown has a bookmark.
     */
    boolean hasBookmark();

    void addBookmark();

    void removeBookmark();

    /**
     * Puts the open book on the user's shelf; source names where it was asked for.
     */
    void addToBookshelf(String source);

    void onMenuShown();

    void onMenuHidden();

    /**
     * Opens the page of the position.
     */
    void jumpTo(ReadPosition position);

    /**
     * Draws the page shown again.
     */
    void refreshPage();
}
