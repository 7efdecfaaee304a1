package com.syneren.book.base.ui;

/**
 * A row of a BaseAdapter. Its class picks the row's layout and holder through AdapterRegistry.
 */
public interface AdapterItem {
}
