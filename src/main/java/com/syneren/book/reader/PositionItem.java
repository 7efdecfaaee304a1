package com.syneren.book.reader;

import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.book.catalog.CatalogTheme;
import com.syneren.book.reader.model.ReadPosition;

/**
 * A row of a list of places in a book (bookmarks, notes): what it says, a line under it, and the
 * place it opens.
 */
public class PositionItem implements AdapterItem {

    public final String title;
    public final String detail;
    public final ReadPosition position;
    public final CatalogTheme theme;

    public PositionItem(String title, String detail, ReadPosition position, CatalogTheme theme) {
        this.title = title;
        this.detail = detail;
        this.position = position;
        this.theme = theme;
    }
}
